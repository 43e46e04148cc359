/*
 * Assisted-injection factory that binds a pipeline factory to one handler listener.
 */
package com.landator.mds.server.transport.websocket;

public interface WebSocketServerPipelineFactoryFactory {
	WebSocketServerPipelineFactory create(WebSocketServerHandlerListener listener);
}
