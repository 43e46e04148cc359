/*
 * Runs the server's WebSocket transport as a Guava service and wires connection events and message
 * flow together. doStart brings up the message store, the incoming dispatcher, the WebSocket
 * server and then both message processors. doStop refuses new connections, closes existing clients
 * and shuts the parts down in roughly reverse order. Each incoming text frame is deserialized and
 * submitted with its channel to the incoming dispatcher. Connect and disconnect events go to the
 * client manager. A store listener registered in the constructor wakes the outgoing processor
 * whenever a message is stored in the OUT queue.
 */
package com.landator.mds.server.transport;

import com.google.common.util.concurrent.AbstractService;
import com.google.inject.Inject;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.processor.IncomingMessageProcessorDispatcher;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.MessageSerializerProvider;
import com.landator.mds.server.message.IncomingMessageDispatcher;
import com.landator.mds.server.message.OutgoingMessageProcessor;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;
import com.landator.mds.server.transport.websocket.WebSocketServer;
import com.landator.mds.server.transport.websocket.WebSocketServerFactory;
import com.landator.mds.server.transport.websocket.WebSocketServerHandlerListener;
import com.landator.mds.transport.websocket.WsChannel;

import java.util.concurrent.atomic.AtomicBoolean;

public class MdsTransportService extends AbstractService implements WebSocketServerHandlerListener {
    private final ILogger log;
    private final WebSocketServerFactory webSocketServerFactory;
    private final MessageSerializerProvider messageSerializerProvider;
    private final IncomingMessageDispatcher incomingMessageDispatcher;
    private final IncomingMessageProcessorDispatcher incomingMessageProcessor;
    private final OutgoingMessageProcessor outgoingMessageProcessor;
    private final ClientManager clientManager;
    private final MdsMessageStore messageStore;
    /**
     * Assigned only in doStart, so it is null before the service has started.
     */
    private WebSocketServer webSocketServer;
    /**
     * Read in onConnected and cleared first thing in doStop, so connections that arrive during
     * shutdown are closed instead of being registered.
     */
    private final AtomicBoolean allowNewConnections = new AtomicBoolean(true);

    @Inject
    public MdsTransportService(LoggerFactory loggerFactory, WebSocketServerFactory webSocketServerFactory,
                               MessageSerializerProvider messageSerializerProvider, IncomingMessageDispatcher incomingMessageDispatcher,
                               IncomingMessageProcessorDispatcher incomingMessageProcessor, OutgoingMessageProcessor outgoingMessageProcessor,
                               ClientManager clientManager, MdsMessageStore messageStore) {
        this.incomingMessageDispatcher = incomingMessageDispatcher;
        this.incomingMessageProcessor = incomingMessageProcessor;
        this.outgoingMessageProcessor = outgoingMessageProcessor;
        this.messageStore = messageStore;
        this.log = loggerFactory.createLogger(MdsTransportService.class);
        this.webSocketServerFactory = webSocketServerFactory;
        this.clientManager = clientManager;
        this.messageSerializerProvider = messageSerializerProvider;
        this.messageStore.addListener(new MessageStore.Listener() {
            @Override
            public void onChanged(String messageId, MessageStore.Queue queue, MessageStore.MessageState state) {
                // Only a message reaching STORED in the OUT queue triggers sending, and processAll
                // drains the whole outgoing queue rather than just messageId.
                if (queue == MessageStore.Queue.OUT && state == MessageStore.MessageState.STORED) {
                    outgoingMessageProcessor.processAll();
                }
            }
        });
    }

    @Override
    public void onWebSocketTextMessage(WsChannel channel, String text) {
        try {
            AbstractMessage message = messageSerializerProvider.get().deserialize(text);
            incomingMessageDispatcher.submit(message, channel);
        } catch (Exception ex) {
            log.error(String.format("Error while dispatching message \"%s\"", text), ex);
        }
    }

    public void setAllowNewConnections(boolean allowNewConnections) {
        this.allowNewConnections.set(allowNewConnections);
    }

    public MessageStore getMessageStore() {
        return messageStore;
    }

    @Override
    public void onDisconnect(WsChannel channel) {
        clientManager.clientDisconnected(channel);
    }

    @Override
    public void onConnected(WsChannel channel) {
        if (allowNewConnections.get()) {
            clientManager.clientConnected(channel);
        } else {
            // The channel is closed without ever being registered, so no descriptor exists for it.
            channel.close();
        }
    }

    @Override
    protected void doStart() {
        // The store and incoming dispatcher start before the WebSocket server, so frames accepted
        // once it is running have a dispatcher to go to.
        messageStore.start();
        incomingMessageDispatcher.start();
        webSocketServer = webSocketServerFactory.create(this);
        // awaitRunning blocks until the server is up, so the processors start only after the
        // socket is listening.
        webSocketServer.startAsync().awaitRunning();
        incomingMessageProcessor.start();
        outgoingMessageProcessor.start();
        notifyStarted();
    }

    @Override
    protected void doStop() {
        allowNewConnections.set(false);
        // Clients are closed while the processors and dispatcher are still running; the processors
        // stop only after that.
        clientManager.closeAllClients();
        outgoingMessageProcessor.stop();
        incomingMessageProcessor.stop();
        incomingMessageDispatcher.stop();
        // stopAsync does not wait for the server to terminate before the message store is stopped.
        webSocketServer.stopAsync();
        messageStore.stop();
        notifyStopped();
    }
}
