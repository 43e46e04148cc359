/*
 * Turns a device's register request into a delegate message for the app server it names, bound to
 * the temporary security id of the request. The request is deleted afterwards in every case.
 */
package com.landator.mds.server.processor;

import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.ClientRegisterRequestMessage;
import com.landator.mds.protocol.message.ServerMessages;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Forwards a device's register request to the app server named in its recipient.
 */
public class ClientRegisterRequestMessageProcessor extends AbstractServerMessageProcessor<ClientRegisterRequestMessage> {

  public ClientRegisterRequestMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                               ClientManager clientManager, EventBus eventBus) {
    super(messageStore, loggerFactory, clientManager, eventBus);
  }

  @Override
  public void handle(ClientRegisterRequestMessage message) {
    // The lookup for this message id is removed by this call.
    String tempSecurityId = takeTempSecurityId(message);
    if (tempSecurityId != null) {
      // Unlike the authenticate delegate, no device id is set here; only app id, properties,
      // security method and temporary id go along.
      send(ServerMessages.builder().clientRegisterRequestDelegateMessage()
              .to(message.getTo())
              .appId(message.getAppId())
              .properties(message.getProperties())
              .securityMethod(message.getSecurityMethod())
              .tempSecurityId(tempSecurityId)
              .build());
    }
    // Runs whether or not a delegate was sent.
    delete(message.getMessageId());
  }
}
