/*
 * Base for typed message processors: it holds a logger created for the concrete subclass and the
 * shared message store. Its helpers store a message in a queue, move it to the out queue, mark it
 * processed in the in queue or delete it, each by delegating to the store.
 */
package com.landator.mds.message.processor;

import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import javax.inject.Inject;

public abstract class AbstractMessageProcessor<T extends AbstractReliableMessage> implements MessageProcessor<T> {

    protected final ILogger logger;
    protected final MessageStore messageStore;

    @Inject
    protected AbstractMessageProcessor(MessageStore messageStore, LoggerFactory loggerFactory) {
        logger = loggerFactory.createLogger(getClass());
        this.messageStore = messageStore;
    }

    protected void store(AbstractReliableMessage reliableMessage, MessageStore.Queue queue) {
        messageStore.put(reliableMessage, queue);
    }

    protected void moveToOutQueue(String messageId) {
        messageStore.moveToOutQueue(messageId);
    }

    /**
     * Setting IN/PROCESSED fires the store listener that makes the incoming dispatcher run the
     * processor for this message.
     */
    protected void setProcessed(String messageId) {
        messageStore.setState(messageId, MessageStore.Queue.IN, MessageStore.MessageState.PROCESSED);
    }

    protected void delete(String messageId) {
        messageStore.delete(messageId);
    }
}
