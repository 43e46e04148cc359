/*
 * Builds one processor for each of six server-side message types and enters it in the given
 * registry under that message class. The collaborators arrive once through Guice injection and are
 * held in fields, so every processor built here shares the same store, logger factory, client
 * manager and event bus. Only the server authenticate processor also receives the security
 * manager.
 */
package com.landator.mds.server.processor;

import com.google.inject.Inject;
import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.processor.MessageProcessorRegistry;
import com.landator.mds.protocol.message.ClientAuthenticateRequestMessage;
import com.landator.mds.protocol.message.ClientAuthenticateResponseDelegateMessage;
import com.landator.mds.protocol.message.ClientRegisterRequestMessage;
import com.landator.mds.protocol.message.ClientRegisterResponseDelegateMessage;
import com.landator.mds.protocol.message.PayloadMessage;
import com.landator.mds.protocol.message.ServerAuthenticateRequestMessage;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.security.MdsSecurityManager;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Registers the processors for the messages the server acts on once they are PROCESSED in the IN
 * queue. Processors are built with new and share these collaborators.
 */
public class ServerMessageProcessorRegistrator {

  private final MdsMessageStore messageStore;
  private final LoggerFactory loggerFactory;
  private final ClientManager clientManager;
  private final EventBus eventBus;
  /**
   * Passed only to the server authenticate processor.
   */
  private final MdsSecurityManager securityManager;

  /**
   * Guice supplies all five collaborators; this class has no other constructor.
   */
  @Inject
  public ServerMessageProcessorRegistrator(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                           ClientManager clientManager, EventBus eventBus,
                                           MdsSecurityManager securityManager) {
    this.messageStore = messageStore;
    this.loggerFactory = loggerFactory;
    this.clientManager = clientManager;
    this.eventBus = eventBus;
    this.securityManager = securityManager;
  }

  /**
   * Each call builds new processor instances and changes no field of this class.
   */
  public void registerAll(MessageProcessorRegistry registry) {
    // Each message class is paired with the processor whose type parameter is that same class.
    registry.register(ServerAuthenticateRequestMessage.class, new ServerAuthenticateRequestMessageProcessor(messageStore, loggerFactory, clientManager, eventBus, securityManager));
    registry.register(ClientRegisterRequestMessage.class, new ClientRegisterRequestMessageProcessor(messageStore, loggerFactory, clientManager, eventBus));
    registry.register(ClientRegisterResponseDelegateMessage.class, new ClientRegisterResponseDelegateMessageProcessor(messageStore, loggerFactory, clientManager, eventBus));
    registry.register(ClientAuthenticateRequestMessage.class, new ClientAuthenticateRequestMessageProcessor(messageStore, loggerFactory, clientManager, eventBus));
    registry.register(ClientAuthenticateResponseDelegateMessage.class, new ClientAuthenticateResponseDelegateMessageProcessor(messageStore, loggerFactory, clientManager, eventBus));
    // Of the six, only the payload processor keeps the stored message and moves it to OUT instead
    // of deleting it.
    registry.register(PayloadMessage.class, new PayloadMessageProcessor(messageStore, loggerFactory, clientManager, eventBus));
  }
}
