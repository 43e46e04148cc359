/*
 * Assisted-injection factory that builds a WebSocketServer for one listener.
 */
package com.landator.mds.server.transport.websocket;

public interface WebSocketServerFactory {
	WebSocketServer create(WebSocketServerHandlerListener listener);
}
