/*
 * Builds a lookup table once, at class load, from server message type codes to their serializers.
 * A SimpleMessageSerializer can take this table to pick a serializer by a message's type field.
 */
package com.landator.mds.protocol.message;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public final class ServerMessageSerializers {

    private static final Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> SERIALIZERS;

    static {
        SERIALIZERS = new HashMap<Integer, BaseMessageSerializer<? extends AbstractMessage>>();
        // Six of the seven codes in ServerMessages.Type get an entry here.
        // INVALIDATE_CLIENT_AUTHENTICATION has none, so a lookup for code 130 finds no serializer.
        SERIALIZERS.put(ServerMessages.Type.CLIENT_REGISTER_REQUEST_DELEGATE, new ClientRegisterRequestDelegateMessageSerializer());
        SERIALIZERS.put(ServerMessages.Type.CLIENT_REGISTER_RESPONSE_DELEGATE, new ClientRegisterResponseDelegateMessageSerializer());
        SERIALIZERS.put(ServerMessages.Type.CLIENT_AUTHENTICATE_REQUEST_DELEGATE, new ClientAuthenticateRequestDelegateMessageSerializer());
        SERIALIZERS.put(ServerMessages.Type.CLIENT_AUTHENTICATE_RESPONSE_DELEGATE, new ClientAuthenticateResponseDelegateMessageSerializer());

        SERIALIZERS.put(ServerMessages.Type.SERVER_AUTHENTICATE_REQUEST, new ServerAuthenticateRequestMessageSerializer());
        SERIALIZERS.put(ServerMessages.Type.SERVER_AUTHENTICATE_RESPONSE, new ServerAuthenticateResponseMessageSerializer());
    }

    public static Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> get() {
        // Returns a read-only view, so callers cannot change the table. It is a view, not a copy.
        return Collections.unmodifiableMap(SERIALIZERS);
    }

    private ServerMessageSerializers() {}

}
