/*
 * Base for the message handlers in this package: it holds the logger and the message store and
 * offers thin helpers that pass a message id and queue straight to the store. Subclasses implement
 * handle and call these helpers. An optional device-info source adds a channel description to log
 * lines; it is set through a setter after construction rather than injected.
 */
package com.landator.mds.message.handler;

import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.DeviceInfoProvider;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public abstract class AbstractMessageHandler<T extends AbstractMessage> implements MessageHandler<T> {

    protected final ILogger logger;
    protected final MessageStore messageStore;
    /**
     * Stays null until setDeviceInfoProvider is called, which is why getDeviceInfo checks it
     * before use.
     */
    protected DeviceInfoProvider deviceInfoProvider = null;

    @Inject
    protected AbstractMessageHandler(MessageStore messageStore,
                                     LoggerFactory loggerFactory) {
        // Uses this.getClass() so each concrete handler logs under its own class name, not under
        // this base class.
        logger = loggerFactory.createLogger(this.getClass());
        this.messageStore = messageStore;
    }

    protected void store(AbstractReliableMessage reliableMessage, MessageStore.Queue queue) {
        messageStore.put(reliableMessage, queue);
    }

    protected void moveToOutQueue(String messageId) {
        messageStore.moveToOutQueue(messageId);
    }

    protected void setProcessed(String messageId, MessageStore.Queue queue) {
        messageStore.setState(messageId, queue, MessageStore.MessageState.PROCESSED);
    }

    protected void delete(String messageId) {
        messageStore.delete(messageId);
    }

    protected String getDeviceInfo(final WsChannel channel) {
        // With no provider set this returns an empty string, so log lines just lose the device
        // prefix instead of throwing.
        return deviceInfoProvider != null ? deviceInfoProvider.get(channel) : "";
    }

    /**
     * Not annotated for injection, so the owner must call this; passing null switches device info
     * off again.
     */
    public void setDeviceInfoProvider(final DeviceInfoProvider deviceInfoProvider) {
        this.deviceInfoProvider = deviceInfoProvider;
    }
}
