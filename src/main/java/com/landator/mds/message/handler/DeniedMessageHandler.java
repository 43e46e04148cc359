/*
 * Handles a denial from the peer: the message it names is deleted if it is stored. Both outcomes
 * are logged at debug level only, with the device info appended.
 */
package com.landator.mds.message.handler;

import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.DeniedMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class DeniedMessageHandler extends AbstractMessageHandler<DeniedMessage> {

    @Inject
    public DeniedMessageHandler(MessageStore messageStore,
                                LoggerFactory loggerFactory) {
        super(messageStore, loggerFactory);
    }

    @Override
    public void handle(DeniedMessage message, WsChannel channel) {
        if (messageStore.isStored(message.getTargetMessageId())) {
            delete(message.getTargetMessageId());
            logger.debug("Deleted denied message with id=" + message.getTargetMessageId() + getDeviceInfo(channel));
        } else {
            logger.debug("Denied message with id=" + message.getTargetMessageId() + " not found" + getDeviceInfo(channel));
        }
    }
}
