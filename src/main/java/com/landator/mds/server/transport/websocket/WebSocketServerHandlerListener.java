/*
 * Callbacks for connection, disconnection and incoming text messages, each given the WsChannel it
 * concerns.
 */
package com.landator.mds.server.transport.websocket;

import com.landator.mds.transport.websocket.WsChannel;

public interface WebSocketServerHandlerListener {

	public void onConnected(WsChannel channel);

	public void onDisconnect(WsChannel channel);

	public void onWebSocketTextMessage(WsChannel channel, String message);
}
