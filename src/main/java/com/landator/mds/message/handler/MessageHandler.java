/*
 * Contract for processing one message of type T that arrived on a websocket channel.
 */
package com.landator.mds.message.handler;

import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.transport.websocket.WsChannel;

public interface MessageHandler<T extends AbstractMessage> {

    void handle(T message, WsChannel channel);
}
