/*
 * Leaves a payload message in the store under its own id, moving it to the OUT queue, and fires a
 * delivery request for its recipient and app.
 */
package com.landator.mds.server.processor;

import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.PayloadMessage;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Moves a received payload to the OUT queue and asks for its delivery to the recipient.
 */
public class PayloadMessageProcessor extends AbstractServerMessageProcessor<PayloadMessage> {

  public PayloadMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                 ClientManager clientManager, EventBus eventBus) {
    super(messageStore, loggerFactory, clientManager, eventBus);
  }

  @Override
  public void handle(PayloadMessage message) {
    // Nothing new is built or stored, unlike send; the stored message is moved by its id.
    moveToOutQueue(message.getMessageId());
    requestDelivery(message);
  }
}
