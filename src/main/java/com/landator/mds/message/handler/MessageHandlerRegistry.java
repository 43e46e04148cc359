/*
 * Map from message class to handler. It is filled through register and read by
 * MessageHandlerDispatcher. Registering the same class again replaces the earlier handler.
 */
package com.landator.mds.message.handler;

import com.google.common.collect.Lists;
import com.landator.mds.protocol.message.AbstractMessage;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageHandlerRegistry {

    private final Map<Class<?>, MessageHandler<?>> handlerMap = new HashMap<Class<?>, MessageHandler<?>>();

    public <T extends AbstractMessage> void register(Class<T> aClass, MessageHandler<T> messageHandler) {
        handlerMap.put(aClass, messageHandler);
    }

    public <T extends AbstractMessage> MessageHandler<T> getMessageHandler(Class<T> aClass) {
        // The unchecked cast holds because register pairs each Class<T> key with a
        // MessageHandler<T>. It returns null for a class that was never registered.
        return (MessageHandler<T>) handlerMap.get(aClass);
    }

    public List<MessageHandler<?>> findAllHandler() {
        // Returns a new list, so callers cannot change the map through it. A handler registered
        // under several classes appears once per class.
        return Lists.newArrayList(handlerMap.values());
    }
}
