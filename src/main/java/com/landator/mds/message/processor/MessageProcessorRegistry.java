/*
 * Maps a message class to the processor registered for it; registering the same class again
 * replaces the earlier processor, and looking up an unregistered class returns null.
 */
package com.landator.mds.message.processor;

import com.google.common.collect.Maps;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import java.util.Map;

public class MessageProcessorRegistry {

    private final Map<Class<? extends AbstractReliableMessage>, MessageProcessor<? extends AbstractReliableMessage>> processors = Maps.newHashMap();

    @SuppressWarnings("unchecked")
    public <T extends AbstractReliableMessage> void register(Class<T> aClass, MessageProcessor<T> messageProcessor) {
        processors.put(aClass, messageProcessor);
    }

    @SuppressWarnings("unchecked")
    public <T extends AbstractReliableMessage> MessageProcessor<T> getMessageProcessor(Class<T> aClass) {
        return (MessageProcessor<T>) processors.get(aClass);
    }
}
