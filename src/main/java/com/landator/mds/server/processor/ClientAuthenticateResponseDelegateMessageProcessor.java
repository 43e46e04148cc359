package com.landator.mds.server.processor;

import com.google.common.base.Optional;
import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.ClientAuthenticateResponseDelegateMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientDescriptor;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Carries out the app server's decision on a device login: on SUCCESS the channel becomes the
 * device's and the answer goes to the device id, which also delivers what was stored for it;
 * any other code is answered to the temporary id.
 */
public class ClientAuthenticateResponseDelegateMessageProcessor extends AbstractServerMessageProcessor<ClientAuthenticateResponseDelegateMessage> {

  public ClientAuthenticateResponseDelegateMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                                            ClientManager clientManager, EventBus eventBus) {
    super(messageStore, loggerFactory, clientManager, eventBus);
  }

  @Override
  public void handle(ClientAuthenticateResponseDelegateMessage message) {
    Optional<ClientDescriptor> client = clientManager.findClientByTempSecurityId(message.getTempSecurityId());
    if (client.isPresent()) {
      boolean authenticated = message.getResponseCode() == Messages.ResponseCode.SUCCESS;
      if (authenticated) {
        // The channel is bound to the device before the answer is sent, so an answer addressed to
        // the device id can reach it.
        clientManager.authAsDeviceWith(client.get().getChannel(), message.getDeviceId(), message.getAppId(), message.getFrom());
      }
      // Only SUCCESS goes to the device id. Any other code goes to the temporary id, because the
      // channel was not bound to the device.
      send(Messages.builder().clientAuthenticateResponseMessage()
              .from(message.getFrom())
              .to(authenticated ? message.getDeviceId() : message.getTempSecurityId())
              .appId(message.getAppId())
              .properties(message.getProperties())
              .securityMethod(message.getSecurityMethod())
              .responseCode(message.getResponseCode())
              .build());
    } else {
      // No answer is sent, but the delegate is still deleted below.
      logger.warn("no device waits under " + message.getTempSecurityId());
    }
    delete(message.getMessageId());
  }
}
