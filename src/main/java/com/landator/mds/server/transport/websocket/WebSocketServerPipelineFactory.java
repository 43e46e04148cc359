/*
 * Builds a new Netty pipeline for each accepted connection: TLS, HTTP decoding with chunk
 * aggregation and response encoding, an idle timeout, then an executor hop before the WebSocket
 * handler made for the listener. The execution handler and idle timer are shared by all pipelines,
 * while each call creates a new SSL engine, idle handlers and WebSocket handler. Order matters
 * because inbound events pass the handlers first to last.
 */
package com.landator.mds.server.transport.websocket;

import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.assistedinject.Assisted;
import com.landator.mds.protocol.message.Messages;

import javax.net.ssl.SSLEngine;

import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelPipeline;
import org.jboss.netty.channel.ChannelPipelineFactory;
import org.jboss.netty.channel.Channels;
import org.jboss.netty.handler.codec.http.HttpChunkAggregator;
import org.jboss.netty.handler.codec.http.HttpRequestDecoder;
import org.jboss.netty.handler.codec.http.HttpResponseEncoder;
import org.jboss.netty.handler.execution.ExecutionHandler;
import org.jboss.netty.handler.execution.OrderedMemoryAwareThreadPoolExecutor;
import org.jboss.netty.handler.ssl.SslHandler;
import org.jboss.netty.handler.timeout.IdleState;
import org.jboss.netty.handler.timeout.IdleStateAwareChannelHandler;
import org.jboss.netty.handler.timeout.IdleStateEvent;
import org.jboss.netty.handler.timeout.IdleStateHandler;
import org.jboss.netty.util.HashedWheelTimer;
import org.jboss.netty.util.Timer;

public class WebSocketServerPipelineFactory implements ChannelPipelineFactory {
	
	private final WebSocketSSLContextProvider webSocketSSLContextProvider; 
	private final WebSocketServerHandlerFactory webSocketServerHandlerFactory;
	private final Provider<HttpRequestDecoder> httpRequestDecoderProvider;
	private final Provider<HttpChunkAggregator> httpChunkAggregatorProvider;
	private final Provider<HttpResponseEncoder> httpResponseEncoderProvider;
	private final WebSocketServerHandlerListener listener;
	
	@Inject
	WebSocketServerPipelineFactory(
			WebSocketSSLContextProvider webSocketSSLContextProvider,
			WebSocketServerHandlerFactory webSocketServerHandlerFactory,
			Provider<HttpRequestDecoder> httpRequestDecoderProvider,
			Provider<HttpChunkAggregator> httpChunkAggregatorProvider,
			Provider<HttpResponseEncoder> httpResponseEncoderProvider,
			@Assisted WebSocketServerHandlerListener listener) {

		this.webSocketSSLContextProvider = webSocketSSLContextProvider;
		this.webSocketServerHandlerFactory = webSocketServerHandlerFactory;
		this.httpRequestDecoderProvider = httpRequestDecoderProvider;
		this.httpChunkAggregatorProvider = httpChunkAggregatorProvider;
		this.httpResponseEncoderProvider = httpResponseEncoderProvider;
		this.listener = listener;
	}

	/**
	 * Shared by all pipelines from this factory, with 12 core threads, at most 1048576 bytes of
	 * queued events per channel and 10485760 in total. The ordered executor keeps each channel's
	 * events in sequence.
	 */
	private final ExecutionHandler executionHandler = new ExecutionHandler(
			new OrderedMemoryAwareThreadPoolExecutor(12, 1048576, 10485760));

	/** Shared by every pipeline for its idle checks. */
	private static final Timer IDLE_TIMER = new HashedWheelTimer();

	@Override
	public ChannelPipeline getPipeline() throws Exception {
		ChannelPipeline pipeline = Channels.pipeline();
		
		/* ssl */
		SSLEngine engine = webSocketSSLContextProvider.getServerSSLContext().createSSLEngine();
		// Server mode makes the engine wait for the client to start the handshake. The context
		// comes from the provider on every call, and a keystore failure there surfaces as a
		// RuntimeException from getPipeline.
		engine.setUseClientMode(false);
		// TLS comes first so the HTTP decoder only sees decrypted bytes.
		pipeline.addLast("ssl", new SslHandler(engine));
		 
		/* http */
		pipeline.addLast("decoder", httpRequestDecoderProvider.get()); 
		// Merges chunked HTTP content into one full message before later handlers see it.
		pipeline.addLast("aggregator", httpChunkAggregatorProvider.get());
		pipeline.addLast("encoder", httpResponseEncoderProvider.get());

		/* idle */
		pipeline.addLast("idleState", new IdleStateHandler(IDLE_TIMER, keepAliveTimeAsSeconds(), 0, 0));
		// Only the reader idle time is set; writer and all-idle times are 0, which turns those
		// checks off.
		pipeline.addLast("idle", new IdleHandler());
		
		/* websocket */
		
		// makes the pipeline asynchronous allowing for scaling
		pipeline.addLast("executionHandler", executionHandler);
		// Placed after the execution handler so this handler's events run on pool threads, not
		// Netty I/O threads.
		pipeline.addLast("handler", webSocketServerHandlerFactory.create(listener));
		return pipeline;
	}

	/**
	 * Takes the whole thousands of Messages.KEEP_ALIVE and multiplies them by four. For example,
	 * 15000 gives 15 * 4 = 60 seconds, while any value below 1000 truncates to 0 and disables the
	 * reader check.
	 */
	private int keepAliveTimeAsSeconds() {
		// Allow 4 keep alives before terminating.
		return ((int) (Messages.KEEP_ALIVE / 1000)) * 4;
	}
	
	public class IdleHandler extends IdleStateAwareChannelHandler {
	
		@Override
		public void channelIdle(ChannelHandlerContext ctx, IdleStateEvent e) {
			// Either idle state closes the connection directly, without sending a WebSocket close
			// frame.
			if (e.getState() == IdleState.READER_IDLE) {
				e.getChannel().close();
			} else if (e.getState() == IdleState.WRITER_IDLE) {
				e.getChannel().close();
			}
		}
	}

}
