/*
 * Converts ClientAuthenticateRequestDelegateMessage to and from a JSON object. The shared security
 * request serializer handles the inherited fields, and this class adds or reads the tempSecurityId
 * and deviceId keys.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientAuthenticateRequestDelegateMessageSerializer implements BaseMessageSerializer<ClientAuthenticateRequestDelegateMessage> {

    static final String TEMP_SECURITY_ID = "tempSecurityId";
    static final String DEVICE_ID = "deviceId";

    @Override
    public JSONObject serialize(ClientAuthenticateRequestDelegateMessage message) {
        JSONObject out = AbstractSecurityRequestMessageSerializer.get().serialize(message, new JSONObject());
        out.put(TEMP_SECURITY_ID, message.tempSecurityId);
        out.put(DEVICE_ID, message.deviceId);
        return out;
    }

    @Override
    public ClientAuthenticateRequestDelegateMessage deserialize(JSONObject json) {
        // The cast assumes the shared deserializer returns the instance handed to it. A missing
        // key leaves a field null, and a non-string value throws ClassCastException.
        ClientAuthenticateRequestDelegateMessage out = (ClientAuthenticateRequestDelegateMessage) AbstractSecurityRequestMessageSerializer.get().deserialize(json, new ClientAuthenticateRequestDelegateMessage());
        out.tempSecurityId = (String) json.get(TEMP_SECURITY_ID);
        out.deviceId = (String) json.get(DEVICE_ID);
        return out;
    }
}
