/*
 * Handles one Netty 3 channel from plain HTTP to WebSocket. An HTTP request whose Upgrade header
 * is websocket gets a handshake, after which the channel is wrapped in a NettyWebSocketsChannel
 * and announced to the listener. Text frames then go to the listener with that wrapper, pings get
 * pongs, and close frames are answered by the handshaker. The handshaker and wrapper, set during
 * the handshake, are read by the frame branches and by channelClosed.
 */
package com.landator.mds.server.transport.websocket;

import com.google.inject.Inject;
import com.google.inject.assistedinject.Assisted;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;

import org.jboss.netty.channel.ChannelFutureListener;
import org.jboss.netty.channel.ChannelHandlerContext;
import org.jboss.netty.channel.ChannelStateEvent;
import org.jboss.netty.channel.ExceptionEvent;
import org.jboss.netty.channel.MessageEvent;
import org.jboss.netty.channel.SimpleChannelUpstreamHandler;
import org.jboss.netty.handler.codec.http.DefaultHttpResponse;
import org.jboss.netty.handler.codec.http.HttpHeaders;
import org.jboss.netty.handler.codec.http.HttpRequest;
import org.jboss.netty.handler.codec.http.HttpResponseStatus;
import org.jboss.netty.handler.codec.http.HttpVersion;
import org.jboss.netty.handler.codec.http.websocketx.CloseWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PingWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.PongWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.TextWebSocketFrame;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshaker;
import org.jboss.netty.handler.codec.http.websocketx.WebSocketServerHandshakerFactory;

/**
 * Last handler of a connection's pipeline: completes the WebSocket handshake on the aggregated
 * upgrade request, then hands text frames to the listener. One instance serves one connection.
 */
public class WebSocketServerHandler extends SimpleChannelUpstreamHandler {

	private final ILogger log;
	private final WebSocketServerHandlerListener listener;
	/**
	 * Kept so a later close frame is answered by the handshaker that opened the connection.
	 */
	private WebSocketServerHandshaker handshaker;
	/**
	 * Stays null until a handshake has completed; channelClosed relies on that.
	 */
	private NettyWebSocketsChannel wsChannel;

	/**
	 * The listener comes from the assisted factory call, the logger factory from injection.
	 */
	@Inject
	WebSocketServerHandler(LoggerFactory loggerFactory, @Assisted WebSocketServerHandlerListener listener) {
		this.log = loggerFactory.createLogger(WebSocketServerHandler.class);
		this.listener = listener;
	}

	@Override
	public void messageReceived(ChannelHandlerContext ctx, MessageEvent e) {
		Object message = e.getMessage();
		if (message instanceof HttpRequest) {
			handleHttpRequest(ctx, (HttpRequest) message);
		} else if (message instanceof TextWebSocketFrame) {
			// Only text frames reach the listener; binary and continuation frames fall through
			// every branch and are ignored.
			listener.onWebSocketTextMessage(wsChannel, ((TextWebSocketFrame) message).getText());
		} else if (message instanceof PingWebSocketFrame) {
			// The pong echoes the ping's payload, as RFC 6455 requires.
			ctx.getChannel().write(new PongWebSocketFrame(((PingWebSocketFrame) message).getBinaryData()));
		} else if (message instanceof CloseWebSocketFrame) {
			// The handshaker writes the close frame back and closes the channel, which then
			// arrives in channelClosed.
			handshaker.close(ctx.getChannel(), (CloseWebSocketFrame) message);
		}
	}

	private void handleHttpRequest(ChannelHandlerContext ctx, HttpRequest request) {
		// The header is compared ignoring case; anything else gets 400 and the channel closes once
		// the response is written.
		if (!"websocket".equalsIgnoreCase(request.headers().get(HttpHeaders.Names.UPGRADE))) {
			ctx.getChannel().write(new DefaultHttpResponse(HttpVersion.HTTP_1_1, HttpResponseStatus.BAD_REQUEST))
					.addListener(ChannelFutureListener.CLOSE);
			return;
		}
		// Built from the Host header and request URI with the wss scheme, whatever scheme the
		// request used.
		String location = "wss://" + request.headers().get(HttpHeaders.Names.HOST) + request.getUri();
		// No subprotocols are offered and extensions are refused.
		WebSocketServerHandshakerFactory handshakerFactory = new WebSocketServerHandshakerFactory(location, null, false);
		handshaker = handshakerFactory.newHandshaker(request);
		// Null means the client's WebSocket version is unsupported; the factory writes its error
		// response and the channel closes after it.
		if (handshaker == null) {
			handshakerFactory.sendUnsupportedWebSocketVersionResponse(ctx.getChannel())
					.addListener(ChannelFutureListener.CLOSE);
			return;
		}
		// Awaited here, on the execution handler's thread, so the listener sees a usable channel.
		handshaker.handshake(ctx.getChannel(), request).syncUninterruptibly();
		wsChannel = new NettyWebSocketsChannel(ctx.getChannel());
		// The listener is told only after the handshake response is written.
		listener.onConnected(wsChannel);
	}

	@Override
	public void channelClosed(ChannelHandlerContext ctx, ChannelStateEvent e) {
		// Connections that never completed a handshake are not reported as disconnects.
		if (wsChannel != null) {
			listener.onDisconnect(wsChannel);
		}
	}

	@Override
	public void exceptionCaught(ChannelHandlerContext ctx, ExceptionEvent e) {
		// Errors are logged only at debug level with their cause; the close then leads to
		// channelClosed.
		log.debug("Closing channel " + ctx.getChannel().getId() + " after error", e.getCause());
		ctx.getChannel().close();
	}
}
