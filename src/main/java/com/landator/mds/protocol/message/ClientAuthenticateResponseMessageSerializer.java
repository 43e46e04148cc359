/*
 * Converts ClientAuthenticateResponseMessage to and from JSON using only the shared security
 * response serializer, since the type adds no fields.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientAuthenticateResponseMessageSerializer implements BaseMessageSerializer<ClientAuthenticateResponseMessage> {

    @Override
    public JSONObject serialize(ClientAuthenticateResponseMessage message) {
        return AbstractSecurityResponseMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public ClientAuthenticateResponseMessage deserialize(JSONObject json) {
        // The new instance already holds LEAST_ONCE and the fixed collapse key before the shared
        // deserializer fills it.
        return (ClientAuthenticateResponseMessage) AbstractSecurityResponseMessageSerializer.get().deserialize(json, new ClientAuthenticateResponseMessage());
    }
}
