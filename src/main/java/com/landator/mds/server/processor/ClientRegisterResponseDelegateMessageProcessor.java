/*
 * Turns the app server's register response into a client register response addressed to the
 * temporary security id, then deletes the delegate. No client lookup happens first.
 */
package com.landator.mds.server.processor;

import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.ClientRegisterResponseDelegateMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Answers the device that waits under the temporary id with the app server's register response.
 */
public class ClientRegisterResponseDelegateMessageProcessor extends AbstractServerMessageProcessor<ClientRegisterResponseDelegateMessage> {

  public ClientRegisterResponseDelegateMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                                        ClientManager clientManager, EventBus eventBus) {
    super(messageStore, loggerFactory, clientManager, eventBus);
  }

  @Override
  public void handle(ClientRegisterResponseDelegateMessage message) {
    // Sent unconditionally: unlike the authenticate response, no channel is rebound and no check
    // is made that a device still waits under the temporary id. The app server stays the sender
    // and its newDeviceId is passed through.
    send(Messages.builder().clientRegisterResponseMessage()
            .from(message.getFrom())
            .to(message.getTempSecurityId())
            .appId(message.getAppId())
            .properties(message.getProperties())
            .securityMethod(message.getSecurityMethod())
            .responseCode(message.getResponseCode())
            .newDeviceId(message.getNewDeviceId())
            .build());
    // The delegate is removed once the answer is queued.
    delete(message.getMessageId());
  }
}
