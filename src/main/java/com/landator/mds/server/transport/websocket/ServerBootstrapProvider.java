package com.landator.mds.server.transport.websocket;

import com.google.inject.Provider;

import java.util.concurrent.Executors;

import org.jboss.netty.bootstrap.ServerBootstrap;
import org.jboss.netty.channel.socket.nio.NioServerSocketChannelFactory;

/**
 * Creates a new NIO server bootstrap at each call; its owner shuts it down, which also ends its
 * boss and worker threads.
 */
public class ServerBootstrapProvider implements Provider<ServerBootstrap> {

	@Override
	public ServerBootstrap get() {
		// Each call makes two new cached pools, which grow with demand. Every bootstrap must be
		// released by its owner, or its threads remain.
		return new ServerBootstrap(new NioServerSocketChannelFactory(
				Executors.newCachedThreadPool(), Executors.newCachedThreadPool()));
	}
}
