/*
 * Turns a device's authenticate request into a delegate message for the app server in its to
 * field. The delegate takes the device id from the request's sender and carries the temporary
 * security id bound to the request.
 */
package com.landator.mds.server.processor;

import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.ClientAuthenticateRequestMessage;
import com.landator.mds.protocol.message.ServerMessages;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Forwards a device's login to the app server named in its recipient, which decides on it.
 */
public class ClientAuthenticateRequestMessageProcessor extends AbstractServerMessageProcessor<ClientAuthenticateRequestMessage> {

  public ClientAuthenticateRequestMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                                   ClientManager clientManager, EventBus eventBus) {
    super(messageStore, loggerFactory, clientManager, eventBus);
  }

  @Override
  public void handle(ClientAuthenticateRequestMessage message) {
    // Reads and drops the lookup, so the same message id cannot yield the id twice.
    String tempSecurityId = takeTempSecurityId(message);
    // Without the temporary id no answer could find the waiting device, so nothing is forwarded.
    if (tempSecurityId != null) {
      send(ServerMessages.builder().clientAuthenticateRequestDelegateMessage()
              .to(message.getTo())
              .deviceId(message.getFrom())
              .appId(message.getAppId())
              .properties(message.getProperties())
              .securityMethod(message.getSecurityMethod())
              .tempSecurityId(tempSecurityId)
              .build());
    }
    // Deleted in both branches, so the request leaves the store even when no delegate went out.
    delete(message.getMessageId());
  }
}
