/*
 * Routes each incoming message to a handler from the registry, looked up by the message's exact
 * runtime class. A reliable message with no handler of its own falls back to the handler
 * registered under AbstractReliableMessage. Any Exception thrown during lookup or handling is
 * caught and logged here, so it does not reach the caller.
 */
package com.landator.mds.message.handler;

import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class MessageHandlerDispatcher {

    private final ILogger logger;
    private final MessageHandlerRegistry messageHandlerRegistry;

    @Inject
    public MessageHandlerDispatcher(LoggerFactory loggerFactory,
                                    MessageHandlerRegistry messageHandlerRegistry) {
        logger = loggerFactory.createLogger(MessageHandlerDispatcher.class);
        this.messageHandlerRegistry = messageHandlerRegistry;
    }

    public void handle(AbstractMessage message, WsChannel channel) {
        try {
            // The lookup matches the exact class only. A handler registered for a superclass is
            // not found, apart from the one fallback below.
            MessageHandler messageHandler = messageHandlerRegistry.getMessageHandler(message.getClass());
            // if no handler found, check for handler of AbstractReliableMessage
            if (messageHandler == null && message instanceof AbstractReliableMessage) {
                messageHandler = messageHandlerRegistry.getMessageHandler(AbstractReliableMessage.class);
            }

            if (messageHandler != null) {
                // The call uses a raw type, so the compiler does not check it. The message matches
                // the handler only because register ties each class key to a handler of that same
                // type.
                messageHandler.handle(message, channel);
            } else {
                logger.error(String.format("No message handler found for %s", message.getMessageType()));
            }

        } catch (Exception e) {
            // Only Exception is caught; an Error still propagates. The whole message's toString
            // goes into the log.
            logger.error("ERROR handling message. " + message.toString(), e);
        }
    }
}
