/*
 * Sends a protocol message over a websocket channel as JSON text.
 */
package com.landator.mds.message;

import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.MessageSerializerProvider;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class MessagePostman {
	private final MessageSerializerProvider messageSerializerProvider;

	@Inject
	public MessagePostman(MessageSerializerProvider messageSerializerProvider) {
		this.messageSerializerProvider = messageSerializerProvider;
	}

	public void send(WsChannel wsChannel, AbstractMessage message) {
		// A serializer is taken from the provider on every send; an exception from serializing
		// propagates before the channel is used.
		String messageJson = messageSerializerProvider.get().serialize(message);
		wsChannel.send(messageJson);
	}
}
