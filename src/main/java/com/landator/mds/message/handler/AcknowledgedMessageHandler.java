/*
 * Handles an acknowledgement from the peer: if the message it names is still in the store, that
 * message is deleted; otherwise only a warning with the device info is logged.
 */
package com.landator.mds.message.handler;

import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AcknowledgedMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class AcknowledgedMessageHandler extends AbstractMessageHandler<AcknowledgedMessage> {

    @Inject
    public AcknowledgedMessageHandler(MessageStore messageStore,
                                      LoggerFactory loggerFactory) {
        super(messageStore, loggerFactory);
    }

    @Override
    public void handle(AcknowledgedMessage message, WsChannel channel) {
        // Uses the isStored overload that takes no queue, unlike the IN- and OUT-specific checks
        // in the other handlers.
        if (messageStore.isStored(message.getTargetMessageId())) {
            delete(message.getTargetMessageId());
            logger.trace("Deleted " + message.getTargetMessageId() + " by AcknowledgedMessage");
        } else {
            logger.warn(getDeviceInfo(channel) + " message to be acknowledged not found: " + message.getTargetMessageId());
        }
    }
}
