/*
 * Handles the last step of the exactly-once flow on the sending side. The CompletedMessage names a
 * ReleasedMessage in the OUT queue, and that release in turn names the original message. The
 * original is deleted if it is still in OUT, and the release is then deleted as well.
 */
package com.landator.mds.message.handler;

import com.google.common.base.Optional;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.CompletedMessage;
import com.landator.mds.protocol.message.ReleasedMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class CompletedMessageHandler extends AbstractMessageHandler<CompletedMessage> {

    @Inject
    public CompletedMessageHandler(MessageStore messageStore,
                                   LoggerFactory loggerFactory) {
        super(messageStore, loggerFactory);
    }

    @Override
    public void handle(CompletedMessage message, WsChannel channel) {
        logger.trace("CompletedMessage for: " + message.getTargetMessageId());

        Optional<AbstractReliableMessage> releasedMessageOpt = messageStore.find(message.getTargetMessageId(), MessageStore.Queue.OUT);
        // If the id is found but the stored message is not a ReleasedMessage, the code takes the
        // same path as not found: it logs a warning and deletes nothing.
        if (releasedMessageOpt.isPresent() && releasedMessageOpt.get() instanceof ReleasedMessage) {
            ReleasedMessage releasedMessage = (ReleasedMessage) releasedMessageOpt.get();
            if (messageStore.isStored(releasedMessage.getTargetMessageId(), MessageStore.Queue.OUT)) {
                delete(releasedMessage.getTargetMessageId());
                logger.trace("Deleted ReleasedMessage target  " + releasedMessage.getTargetMessageId());
            } else {
                logger.warn(getDeviceInfo(channel) + " Target(" + releasedMessage.getTargetMessageId()
                        + ") of ReleasedMessage(" + releasedMessage.getMessageId()
                        + ") not found in store.");
            }
            // The release is deleted even when its target was missing. Example: Completed→R1, and
            // R1 in OUT targets M1; M1 is deleted if present, then R1 is deleted either way.
            delete(releasedMessage.getMessageId());
            logger.trace("Deleted ReleasedMessage " + releasedMessage.getMessageId());
        } else {
            logger.warn(getDeviceInfo(channel) + " ReleasedMessage(" + message.getTargetMessageId() + ") targeted by CompletedMessage not been found.");
        }
    }
}
