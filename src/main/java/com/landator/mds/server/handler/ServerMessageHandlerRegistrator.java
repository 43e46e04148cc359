/*
 * Fills a handler registry with the server-side handlers, one per incoming message type, building
 * each by hand from the dependencies injected into this object. MdsCoreModule calls registerAll
 * after the client-side registrator on the same registry, then gives every AbstractMessageHandler
 * in it a device info provider. Ping and keep-alive get their own handlers, the three security
 * request types share one handler class, and received acknowledgements go to a handler that fires
 * delivery events.
 */
package com.landator.mds.server.handler;

import com.google.inject.Inject;
import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.handler.MessageHandlerRegistry;
import com.landator.mds.protocol.message.ClientAuthenticateRequestMessage;
import com.landator.mds.protocol.message.ClientRegisterRequestMessage;
import com.landator.mds.protocol.message.KeepAliveMessage;
import com.landator.mds.protocol.message.PingMessage;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.protocol.message.ServerAuthenticateRequestMessage;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;

public class ServerMessageHandlerRegistrator {


  private final MdsMessageStore messageStore;
  private final LoggerFactory loggerFactory;
  private final MessagePostman messagePostman;
  private final ClientManager clientManager;
  private final EventBus eventBus;

  @Inject
  public ServerMessageHandlerRegistrator(
          MdsMessageStore messageStore,
          LoggerFactory loggerFactory, MessagePostman messagePostman, ClientManager clientManager,
          EventBus eventBus) {

    this.messageStore = messageStore;
    this.loggerFactory = loggerFactory;
    this.messagePostman = messagePostman;
    this.clientManager = clientManager;
    this.eventBus = eventBus;
  }

  public void registerAll(MessageHandlerRegistry registry) {

    // Handlers are created with new rather than by the injector, so each call to registerAll
    // builds fresh instances.
    registry.register(PingMessage.class, new PingMessageHandler(messageStore, loggerFactory, messagePostman));
    registry.register(KeepAliveMessage.class, new KeepAliveMessageHandler(messageStore, loggerFactory));
    // Three separate instances, one per request type, all sharing the same client manager and
    // postman.
    registry.register(ServerAuthenticateRequestMessage.class, new DefaultSecurityRequestMessageHandler<>(messageStore, loggerFactory, clientManager, messagePostman));
    registry.register(ClientAuthenticateRequestMessage.class, new DefaultSecurityRequestMessageHandler<>(messageStore, loggerFactory, clientManager, messagePostman));
    registry.register(ClientRegisterRequestMessage.class, new DefaultSecurityRequestMessageHandler<>(messageStore, loggerFactory, clientManager, messagePostman));

    registry.register(ReceivedMessage.class, new ServerReceivedMessageHandler(messageStore, loggerFactory, eventBus));
  }
}
