/*
 * Transport-neutral view of one connection, offering its id, text sending and closing.
 */
package com.landator.mds.transport.websocket;

public interface WsChannel {

	int getChannelId();
	
	void send(String message);

	void close();
}
