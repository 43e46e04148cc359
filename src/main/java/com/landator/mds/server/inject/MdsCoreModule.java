/*
 * Holds the Guice bindings shared by both server variants, while the variant module passed
 * alongside it supplies MdsMessageStore. It binds core services to implementations, exposes each
 * given property as a named string constant, installs assisted-inject factories for the WebSocket
 * server, pipeline factory and handler, and builds the handler and processor registries once per
 * injector. The handler registry is filled by the client-side and then the server-side
 * registrator, and every AbstractMessageHandler in it gets a provider naming the device behind a
 * channel.
 */
package com.landator.mds.server.inject;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.inject.AbstractModule;
import com.google.inject.Provides;
import com.google.inject.Singleton;
import com.google.inject.assistedinject.FactoryModuleBuilder;
import com.google.inject.name.Named;
import com.google.inject.name.Names;
import com.landator.commons.DefaultUuidGenerator;
import com.landator.commons.MultiThreadedExecutorImpl;
import com.landator.commons.SystemTimeProvider;
import com.landator.commons.ThreadedExecutor;
import com.landator.commons.TimeProvider;
import com.landator.commons.UuidGenerator;
import com.landator.commons.event.EventBus;
import com.landator.commons.event.EventBusImpl;
import com.landator.commons.log.LoggerFactory;
import com.landator.commons.log.Slf4jLoggerFactory;
import com.landator.commons.serialize.ObjectMapperProvider;
import com.landator.mds.DeviceInfoProvider;
import com.landator.mds.message.ClientMessageHandlerRegistrator;
import com.landator.mds.message.handler.AbstractMessageHandler;
import com.landator.mds.message.handler.MessageHandler;
import com.landator.mds.message.handler.MessageHandlerRegistry;
import com.landator.mds.message.processor.MessageProcessorRegistry;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.MessageSerializerProvider;
import com.landator.mds.server.handler.ServerMessageHandlerRegistrator;
import com.landator.mds.server.message.MdsMessageSerializerProviderImpl;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.processor.ServerMessageProcessorRegistrator;
import com.landator.mds.server.transport.MdsTransportService;
import com.landator.mds.server.transport.device.ClientDescriptor;
import com.landator.mds.server.transport.device.ClientManager;
import com.landator.mds.server.transport.device.ClientManagerImpl;
import com.landator.mds.server.transport.websocket.ServerBootstrapProvider;
import com.landator.mds.server.transport.websocket.WebSocketServer;
import com.landator.mds.server.transport.websocket.WebSocketServerFactory;
import com.landator.mds.server.transport.websocket.WebSocketServerHandler;
import com.landator.mds.server.transport.websocket.WebSocketServerHandlerFactory;
import com.landator.mds.server.transport.websocket.WebSocketServerPipelineFactory;
import com.landator.mds.server.transport.websocket.WebSocketServerPipelineFactoryFactory;
import com.landator.mds.transport.websocket.WsChannel;

import java.util.List;
import java.util.Properties;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;

public class MdsCoreModule extends AbstractModule {

  /**
   * Kept for configure, which turns each entry into a named binding.
   */
  final Properties properties;

  public MdsCoreModule(Properties properties) {
    this.properties = properties;
	}

	@Override
	protected void configure() {
		// Singleton so MdsService and every other injection point share one transport service
		// whose lifecycle MdsService drives.
		bind(MdsTransportService.class).in(Singleton.class);

    // Each property key becomes a @Named String binding, so a constructor parameter annotated with
    // that key receives the property's value.
    Names.bindProperties(binder(), properties);

		bind(TimeProvider.class).to(SystemTimeProvider.class);
		bind(UuidGenerator.class).to(DefaultUuidGenerator.class);
		bind(LoggerFactory.class).to(Slf4jLoggerFactory.class);
		bind(ServerBootstrap.class).toProvider(ServerBootstrapProvider.class);
		// One client manager per injector, so the security handlers and the device info provider
		// built below see the same client state.
		bind(ClientManager.class).to(ClientManagerImpl.class).in(Singleton.class);
    bind(MessageSerializerProvider.class).to(MdsMessageSerializerProviderImpl.class);

    bind(ObjectMapper.class).toProvider(ObjectMapperProvider.class);
    // Code asking for the generic MessageStore, such as ServerReceivedMessageHandler's injected
    // constructor, gets whichever MdsMessageStore the variant module bound.
    bind(MessageStore.class).to(MdsMessageStore.class);

    // Assisted-inject factories: calling a method on the factory interface builds the named class
    // from the call's arguments plus injected dependencies, with the return type mapped to that
    // same class.
    install(new FactoryModuleBuilder().implement(WebSocketServerHandler.class,
            WebSocketServerHandler.class).build(WebSocketServerHandlerFactory.class));
    install(new FactoryModuleBuilder().implement(WebSocketServerPipelineFactory.class,
            WebSocketServerPipelineFactory.class).build(WebSocketServerPipelineFactoryFactory.class));
    install(new FactoryModuleBuilder().implement(WebSocketServer.class,
            WebSocketServer.class).build(WebSocketServerFactory.class));
  }

	@Provides
	public HttpChunkAggregator provideHttpChunkAggregator() {
		// Unscoped, so each injection gets its own aggregator, which matters because an aggregator
		// keeps per-message state; content beyond 65536 bytes makes it fail with an error.
		return new HttpChunkAggregator(65536);
	}

	@Provides @Singleton
	public EventBus provideEventBus() {
		// One event bus per injector, so events fired by ServerReceivedMessageHandler reach
		// listeners registered on that same bus.
		return new EventBusImpl();
	}

	@Provides @Named("IncomingMessageExecutor")
	public ThreadedExecutor createMultiThreaded() {
		// Unscoped: every injection point asking for this name gets its own executor, each built
		// with the argument 1.
		return new MultiThreadedExecutorImpl(1);
	}

  /**
   * Built once per injector; the client-side registrator runs before the server-side one on the
   * same registry.
   */
  @Provides @Singleton
  public MessageHandlerRegistry provideMessageHandlerRegistry(ClientMessageHandlerRegistrator clientMessageHandlerRegistrator,
      ServerMessageHandlerRegistrator serverMessageHandlerRegistrator, final ClientManager clientManager) {

    MessageHandlerRegistry messageHandlerRegistry = new MessageHandlerRegistry();
    clientMessageHandlerRegistrator.registerAll(messageHandlerRegistry);
    serverMessageHandlerRegistrator.registerAll(messageHandlerRegistry);

    // Fetched after both registrators have run, so every registered handler is covered.
    List<MessageHandler<?>> allHandler = messageHandlerRegistry.findAllHandler();

    // Looks the client up on each call instead of caching, so a channel that registers later is
    // named from then on; an unknown channel yields an empty string.
    DeviceInfoProvider deviceInfoProvider = new DeviceInfoProvider() {
      @Override
      public String get(WsChannel wsChannel) {
        Optional<ClientDescriptor> clientDescriptor = clientManager.findClientByChannelId(wsChannel.getChannelId());
        return clientDescriptor.isPresent() ? clientDescriptor.get().getQualifiedName() : "";
      }
    };

    for(MessageHandler<?> messageHandler : allHandler) {
      // Handlers not derived from AbstractMessageHandler get no provider.
      if (messageHandler instanceof AbstractMessageHandler) {
        ((AbstractMessageHandler)messageHandler).setDeviceInfoProvider(deviceInfoProvider);
      }
    }

    return messageHandlerRegistry;
  }

  /**
   * Built once per injector, filled only by the server-side processor registrator.
   */
  @Provides @Singleton
  public MessageProcessorRegistry provideMessageProcessorRegistry(ServerMessageProcessorRegistrator serverMessageProcessorRegistrator) {

    MessageProcessorRegistry messageProcessorRegistry = new MessageProcessorRegistry();
    serverMessageProcessorRegistrator.registerAll(messageProcessorRegistry);

    return messageProcessorRegistry;
  }
}
