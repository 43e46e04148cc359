/*
 * Converts ClientAuthenticateResponseDelegateMessage to and from a JSON object. The shared
 * security response serializer writes and reads the inherited fields, including the response code,
 * and this class handles the tempSecurityId and deviceId keys.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientAuthenticateResponseDelegateMessageSerializer implements BaseMessageSerializer<ClientAuthenticateResponseDelegateMessage> {

    static final String TEMP_SECURITY_ID = "tempSecurityId";
    static final String DEVICE_ID = "deviceId";

    @Override
    public JSONObject serialize(ClientAuthenticateResponseDelegateMessage message) {
        JSONObject out = AbstractSecurityResponseMessageSerializer.get().serialize(message, new JSONObject());
        out.put(TEMP_SECURITY_ID, message.tempSecurityId);
        out.put(DEVICE_ID, message.deviceId);
        return out;
    }

    @Override
    public ClientAuthenticateResponseDelegateMessage deserialize(JSONObject json) {
        // The cast assumes the shared deserializer returns the instance passed in. An absent key
        // leaves a field null, which validate would later reject, and a non-string value throws
        // ClassCastException.
        ClientAuthenticateResponseDelegateMessage out = (ClientAuthenticateResponseDelegateMessage) AbstractSecurityResponseMessageSerializer.get().deserialize(json, new ClientAuthenticateResponseDelegateMessage());
        out.tempSecurityId = (String) json.get(TEMP_SECURITY_ID);
        out.deviceId = (String) json.get(DEVICE_ID);
        return out;
    }
}
