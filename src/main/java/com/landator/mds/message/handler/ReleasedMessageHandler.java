/*
 * Receiving side of the exactly-once flow. When the peer releases a message, the IN entry stored
 * earlier by ReliableMessageHandler is marked PROCESSED. A CompletedMessage naming the release is
 * then sent back. The class inherits messagePostman but overrides handle entirely, so the base
 * store-and-reply steps do not run for the release itself.
 */
package com.landator.mds.message.handler;

import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.CompletedMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.ReleasedMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class ReleasedMessageHandler extends ReliableMessageHandler<ReleasedMessage> {

    @Inject
    public ReleasedMessageHandler(MessageStore messageStore,
                                  LoggerFactory loggerFactory, MessagePostman messagePostman) {
        super(messageStore, loggerFactory, messagePostman);
    }

    @Override
    public void handle(ReleasedMessage message, WsChannel channel) {
        logger.trace("ReleasedMessageHandler.handle: " + message.getMessageId());

        // Checks only the IN queue, where ReliableMessageHandler stores incoming exactly-once
        // messages.
        if (messageStore.isStored(message.getTargetMessageId(), MessageStore.Queue.IN)) {
            setProcessed(message.getTargetMessageId(), MessageStore.Queue.IN);
            logger.trace("Set (" + message.getMessageId() + ")" + " as PROCESSED");
        } else {
            logger.warn(getDeviceInfo(channel) + " message to be released not found in store. target-msgid=" + message.getTargetMessageId() + " msgid=" + message.getMessageId());
        }


        // The Completed is sent even when the target was not found, so the peer can still delete
        // its release. Its target is the release's own message id, which CompletedMessageHandler
        // looks up in OUT.
        CompletedMessage completedMessage = Messages.builder().completedMessage()
                .targetMessageId(message.getMessageId())
                .build();
        try {
            messagePostman.send(channel, completedMessage);
            logger.trace("Send CompletedMessage for " + completedMessage.getTargetMessageId());
        } catch (Exception e) {
            // A send failure is logged at debug level and swallowed. Nothing is retried here, and
            // the IN entry stays PROCESSED.
            logger.debug(getDeviceInfo(channel) + " Sending CompletedMessage failed due to websocket exception", e);
        }
    }
}
