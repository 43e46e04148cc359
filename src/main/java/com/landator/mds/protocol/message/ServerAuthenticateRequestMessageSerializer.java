/*
 * Converts a server authenticate request to and from a JSON object. The shared reliable-message
 * serializer writes or reads the common fields, and this class adds the auth key under its own
 * JSON name.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ServerAuthenticateRequestMessageSerializer implements BaseMessageSerializer<ServerAuthenticateRequestMessage> {

    static final String SECRET_AUTH_KEY = "secretAuthKey";

    @Override
    public JSONObject serialize(ServerAuthenticateRequestMessage message) {
        JSONObject out = AbstractReliableMessageSerializer.get()
                .serialize(message, new JSONObject());
        out.put(SECRET_AUTH_KEY, message.getSecretAuthKey());
        return out;
    }

    @Override
    public ServerAuthenticateRequestMessage deserialize(JSONObject json) {
        ServerAuthenticateRequestMessage out = (ServerAuthenticateRequestMessage) AbstractReliableMessageSerializer.get()
                .deserialize(json, new ServerAuthenticateRequestMessage());
        // Read with a String cast, so a non-string value under this key throws ClassCastException.
        out.secretAuthKey = (String) json.get(SECRET_AUTH_KEY);
        return out;
    }

}
