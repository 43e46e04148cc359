/*
 * Keeps one static registry that maps each integer message type code from Messages.Type to the
 * serializer for that type. The static block fills it when the class first loads, and register and
 * registerAll can add entries or replace them afterwards. Callers read the registry through get.
 * Because a map key holds only one serializer, registering a type code a second time replaces the
 * earlier serializer.
 */
package com.landator.mds.protocol.message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class MessageSerializers {
	/**
	 * Keyed by the int constants in Messages.Type. For example, 0x14 (PAYLOAD) maps to a
	 * PayloadMessageSerializer.
	 */
	private static final Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> SERIALIZERS = new HashMap<Integer, BaseMessageSerializer<? extends AbstractMessage>>();
	static {
		register(Messages.Type.ACKNOWLEDGED, new AcknowledgedMessageSerializer());
		register(Messages.Type.RECEIVED, new ReceivedMessageSerializer());
		register(Messages.Type.RELEASED, new ReleasedMessageSerializer());
		register(Messages.Type.COMPLETED, new CompletedMessageSerializer());
		register(Messages.Type.DENIED, new DeniedMessageSerializer());

		register(Messages.Type.KEEP_ALIVE, new KeepAliveMessageSerializer());
		register(Messages.Type.PING, new PingMessageSerializer());
		register(Messages.Type.PONG, new PongMessageSerializer());

		register(Messages.Type.PAYLOAD, new PayloadMessageSerializer());

		register(Messages.Type.CLIENT_REGISTER_REQUEST, new ClientRegisterRequestMessageSerializer());
		register(Messages.Type.CLIENT_REGISTER_RESPONSE, new ClientRegisterResponseMessageSerializer());
		register(Messages.Type.CLIENT_AUTHENTICATE_REQUEST, new ClientAuthenticateRequestMessageSerializer());
		register(Messages.Type.CLIENT_AUTHENTICATE_RESPONSE, new ClientAuthenticateResponseMessageSerializer());
	}

	private MessageSerializers() {
	}

	public static void register(int messageType, BaseMessageSerializer<? extends AbstractMessage> serializer) {
		SERIALIZERS.put(messageType, serializer);
	}

	public static void registerAll(Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> serializers) {
		// Entries in the given map win over entries already present with the same type code.
		SERIALIZERS.putAll(serializers);
	}

	public static Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> get() {
		// Returns a read-only view, not a snapshot, so later calls to register or registerAll show
		// up in a map obtained earlier.
		return Collections.unmodifiableMap(SERIALIZERS);
	}
}
