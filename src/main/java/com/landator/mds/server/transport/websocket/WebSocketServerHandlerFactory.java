/*
 * Assisted-injection factory that creates a WebSocketServerHandler bound to a listener.
 */
package com.landator.mds.server.transport.websocket;

public interface WebSocketServerHandlerFactory {
	WebSocketServerHandler create(WebSocketServerHandlerListener listener);
}
