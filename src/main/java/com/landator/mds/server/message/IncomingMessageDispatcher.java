/*
 * Screens each incoming message before handing it on. Reliable messages must pass the security
 * manager's check for their channel; any other message goes straight to the handler dispatcher.
 * The work is wrapped in a Runner but runs on the caller's thread, so submit returns only after
 * the message is handled or denied. A denied message gets a DeniedMessage carrying its id sent
 * back on the same channel and a logged warning, and it never reaches a handler.
 */
package com.landator.mds.server.message;

import com.google.inject.Inject;
import com.landator.commons.Lifecycle;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.handler.MessageHandlerDispatcher;
import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.DeniedMessage;
import com.landator.mds.server.security.MdsSecurityManager;
import com.landator.mds.transport.websocket.WsChannel;

public class IncomingMessageDispatcher implements Lifecycle {
    
    private final ILogger logger;

    private final MessageHandlerDispatcher messageHandlerDispatcher;

    private final MdsSecurityManager serverSecurityManager;
    
    private final MessagePostman messagePostman;
    
    @Inject
    public IncomingMessageDispatcher(final LoggerFactory loggerFactory,
                                     final MessageHandlerDispatcher messageHandlerDispatcher,
                                     final MdsSecurityManager serverSecurityManager,
                                     final MessagePostman messagePostman) {
        this.messageHandlerDispatcher = messageHandlerDispatcher;
        this.serverSecurityManager = serverSecurityManager;
        this.messagePostman = messagePostman;
        this.logger = loggerFactory.createLogger(getClass());
    }
    
    public void submit(final AbstractMessage message,
                       final WsChannel wsChannel) {
        // run() is called directly, not on another thread, so handling is synchronous and any
        // exception from the security check or a handler reaches the caller of submit.
        new Runner(message, wsChannel).run();
    }
    
    private final class Runner implements Runnable {
        
        private final AbstractMessage abstractMessage;
        private final WsChannel wsChannel;
    
        private Runner(final AbstractMessage abstractMessage, 
                       final WsChannel wsChannel) {
            this.abstractMessage = abstractMessage;
            this.wsChannel = wsChannel;
        }
    
        @Override
        public void run() {
            if(abstractMessage instanceof AbstractReliableMessage) {
                AbstractReliableMessage reliableMessage = (AbstractReliableMessage)abstractMessage;
                if(!serverSecurityManager.isValidRequest(reliableMessage, wsChannel)) {
                    // The reply reuses the rejected message's id so the sender can match the
                    // denial to its request.
                    final DeniedMessage deniedMessage = new DeniedMessage(reliableMessage.getMessageId());
                    messagePostman.send(wsChannel, deniedMessage);
                    logger.warn(String.format("client %s send unauthorized message: %s", reliableMessage.getFrom(), reliableMessage.toString())); 
                    // Returning here keeps an unauthorized message away from every handler.
                    return;
                }
            }
            // Every non-reliable message reaches this line, as does each reliable one that passed
            // the check.
            messageHandlerDispatcher.handle(abstractMessage, wsChannel);
        }
    }

    /**
     * start and stop do nothing, since the class owns no threads or resources.
     */
    @Override
    public void start() {

    }

    @Override
    public void stop() {

    }
}
