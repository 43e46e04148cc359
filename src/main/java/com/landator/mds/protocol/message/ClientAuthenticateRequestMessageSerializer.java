/*
 * Converts ClientAuthenticateRequestMessage to and from JSON using only the shared security
 * request serializer, because the type adds no fields.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientAuthenticateRequestMessageSerializer implements BaseMessageSerializer<ClientAuthenticateRequestMessage> {

    @Override
    public JSONObject serialize(ClientAuthenticateRequestMessage message) {
        return AbstractSecurityRequestMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public ClientAuthenticateRequestMessage deserialize(JSONObject json) {
        // The fresh instance already carries LEAST_ONCE and the fixed collapse key before the
        // shared deserializer fills it.
        return (ClientAuthenticateRequestMessage) AbstractSecurityRequestMessageSerializer.get().deserialize(json, new ClientAuthenticateRequestMessage());
    }
}
