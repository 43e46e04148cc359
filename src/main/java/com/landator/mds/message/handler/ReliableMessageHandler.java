/*
 * Handles incoming reliable messages. A new message is stored in the IN queue and marked PROCESSED
 * at once, unless its QoS is EXACTLY_ONCE; in that case it stays unprocessed until
 * ReleasedMessageHandler marks it. The reply depends on QoS: LEAST_ONCE gets an
 * AcknowledgedMessage and EXACTLY_ONCE gets a ReceivedMessage. A message whose id is already in IN
 * is not stored again but still gets its reply, so a lost reply is answered when the peer resends.
 */
package com.landator.mds.message.handler;

import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.AcknowledgedMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class ReliableMessageHandler<T extends AbstractReliableMessage> extends AbstractMessageHandler<T> {

    /**
     * Sends replies straight on the incoming channel; this instance is also used by
     * ReleasedMessageHandler.
     */
    protected final MessagePostman messagePostman;

    @Inject
    public ReliableMessageHandler(MessageStore messageStore,
                                  LoggerFactory loggerFactory,
                                  MessagePostman messagePostman) {
        super(messageStore, loggerFactory);
        this.messagePostman = messagePostman;
    }


    @Override
    public void handle(T message, WsChannel channel) {
        // Computed once before storing and reused by both checks below. Checking after store would
        // always find the message.
        boolean alreadyStored = isRealDuplicate(message);

        if (!alreadyStored) {
            // when QoS is exactly once the stored status is send and not processed yet
            store(message, MessageStore.Queue.IN);
            logger.trace("Stored in IN-QUEUE:" + message.getMessageTypeAsString() + "(" + message.getMessageId() + ")" + " as PROCESSED");
        }

        // Example: a new EXACTLY_ONCE message is stored, left unmarked, and answered with
        // ReceivedMessage. A duplicate LEAST_ONCE message is neither stored nor marked, but is
        // acknowledged again.
        if (!alreadyStored && message.getQoS() != Messages.QoS.EXACTLY_ONCE) {
            setProcessed(message.getMessageId(), MessageStore.Queue.IN);
            logger.trace("Set " + message.getMessageTypeAsString() + "(" + message.getMessageId() + ")" + " as PROCESSED");
        }


        // Any QoS other than LEAST_ONCE or EXACTLY_ONCE gets no reply, only the store-and-mark
        // steps above.
        if (message.getQoS() == Messages.QoS.LEAST_ONCE) {
            AcknowledgedMessage acknowledgedMessage = Messages.builder().acknowledgedMessage()
                    .targetMessageId(message.getMessageId())
                    .build();
            // A failed send is logged at debug level and swallowed. The message is already stored,
            // so handle returns normally.
            try {
                messagePostman.send(channel, acknowledgedMessage);
                logger.trace("Send AcknowledgedMessage for " + acknowledgedMessage.getTargetMessageId() + getDeviceInfo(channel));
            } catch (Exception e) {
                logger.debug(getDeviceInfo(channel) + " Sending AcknowledgedMessage failed due to websocket exception" + getDeviceInfo(channel), e);
            }
        } else if (message.getQoS() == Messages.QoS.EXACTLY_ONCE) {
            // The reply's target id is this message's id, which the peer's ReceivedMessageHandler
            // looks up in its OUT queue.
            ReceivedMessage receivedMessage = new ReceivedMessage(message.getMessageId());
            try {
                messagePostman.send(channel, receivedMessage);
                logger.trace("Send ReceivedMessage for " + receivedMessage.getTargetMessageId());
            } catch (Exception e) {
                logger.debug(getDeviceInfo(channel) + " Sending ReceivedMessage failed due to websocket exception" + getDeviceInfo(channel), e);
            }

        }
    }

    /**
     * Checks if message is already stored. If duplicate flag is not set, there is some problem
     *
     * @param message the received message
     * @return true if message is already in store, false if not
     */
    protected boolean isRealDuplicate(final AbstractReliableMessage message) {
        // Only the IN queue counts, so the same id sitting in OUT is not treated as a duplicate.
        final boolean isStored = messageStore.isStored(message.getMessageId(), MessageStore.Queue.IN);

        if (isStored) {
            // Both branches return true. The duplicate flag changes only the log level, not how
            // the message is handled.
            if (!message.isDuplicate()) {
                logger.error("client send message " + message.getMessageId() + " with same messageId and no duplicate flag");
            } else {
                logger.trace("client resent message " + message.getMessageId() + ". previous acknowledge got lost");
            }
            return true;
        }
        return false;
    }
}
