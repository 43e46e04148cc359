/*
 * Wires the six client-side protocol message types to their handlers in a given
 * MessageHandlerRegistry. Every handler is built from the same injected message store and logger
 * factory; only the reliable and released handlers also receive the postman that sends messages
 * over a channel.
 */
package com.landator.mds.message;

import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.handler.AcknowledgedMessageHandler;
import com.landator.mds.message.handler.CompletedMessageHandler;
import com.landator.mds.message.handler.DeniedMessageHandler;
import com.landator.mds.message.handler.MessageHandlerRegistry;
import com.landator.mds.message.handler.ReceivedMessageHandler;
import com.landator.mds.message.handler.ReleasedMessageHandler;
import com.landator.mds.message.handler.ReliableMessageHandler;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.AcknowledgedMessage;
import com.landator.mds.protocol.message.CompletedMessage;
import com.landator.mds.protocol.message.DeniedMessage;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.protocol.message.ReleasedMessage;

import javax.inject.Inject;

/**
 * Registers all the handlers.
 */
public class ClientMessageHandlerRegistrator {
	/**
	 * Injected once and shared by all handlers created in registerAll.
	 */
	private final MessageStore messageStore;
	private final LoggerFactory loggerFactory;
	private final MessagePostman messagePostman;

	@Inject
	public ClientMessageHandlerRegistrator(MessageStore messageStore,
	                                       LoggerFactory loggerFactory,
	                                       MessagePostman messagePostman) {
		this.messageStore = messageStore;
		this.loggerFactory = loggerFactory;
		this.messagePostman = messagePostman;
	}

	/**
	 * Each call builds new handler instances, so calling it again hands the registry a second set
	 * for the same message classes.
	 */
	public void registerAll(MessageHandlerRegistry registry) {
		// Registered under the abstract base class AbstractReliableMessage instead of a concrete
		// message class.
		registry.register(AbstractReliableMessage.class, new ReliableMessageHandler<>(messageStore, loggerFactory, messagePostman));
		registry.register(AcknowledgedMessage.class, new AcknowledgedMessageHandler(messageStore, loggerFactory));
		registry.register(ReceivedMessage.class, new ReceivedMessageHandler(messageStore, loggerFactory));
		registry.register(ReleasedMessage.class, new ReleasedMessageHandler(messageStore, loggerFactory, messagePostman));
		registry.register(CompletedMessage.class, new CompletedMessageHandler(messageStore, loggerFactory));
		registry.register(DeniedMessage.class, new DeniedMessageHandler(messageStore, loggerFactory));
	}
}
