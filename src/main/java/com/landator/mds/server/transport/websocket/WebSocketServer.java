/*
 * Runs the WebSocket server as a Guava service. Starting installs a pipeline factory built for the
 * given listener, then binds the port. Stopping closes the bound channel and then shuts the
 * bootstrap down. The bound channel is the only state the two steps share.
 */
package com.landator.mds.server.transport.websocket;

import com.google.common.util.concurrent.AbstractService;
import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.google.inject.name.Named;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;

import java.net.InetSocketAddress;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.Channel;

public class WebSocketServer extends AbstractService {
	
	private final ILogger log;
	private final ServerBootstrap bootstrap;
	private final WebSocketServerPipelineFactoryFactory pipelineFactoryFactory;
	private final WebSocketServerHandlerListener listener;
	private final int port;
	private Channel channel;

	@Inject
	WebSocketServer(
			LoggerFactory loggerFactory, 
			ServerBootstrap bootstrap, 
			WebSocketServerPipelineFactoryFactory pipelineFactoryFactory, 
			@Named("mds.port") int port, 
			@Assisted WebSocketServerHandlerListener listener) {
		
		this.log = loggerFactory.createLogger(WebSocketServer.class);
		this.bootstrap = bootstrap;
		this.pipelineFactoryFactory = pipelineFactoryFactory;
		this.listener = listener;
		this.port = port;
	}
	
	@Override
	protected void doStart() {
		// The pipeline factory must be set before bind, because each accepted connection asks it
		// for a pipeline.
		bootstrap.setPipelineFactory(
				pipelineFactoryFactory.create(listener));
		channel = bootstrap.bind(new InetSocketAddress(port));
		log.info(String.format("WebSocket server running at port %d", port));
		notifyStarted();
	}
	
	@Override
	protected void doStop() {
        log.info("Shutting down WebSocket server");
		// The channel stays null if bind never ran or threw.
		if (channel != null) {
			channel.close().syncUninterruptibly();
		}
		
		if (bootstrap != null) {
			bootstrap.shutdown();
		}
		notifyStopped();
	}
}
