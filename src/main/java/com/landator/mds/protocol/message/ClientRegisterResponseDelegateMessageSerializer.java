/*
 * Converts ClientRegisterResponseDelegateMessage to and from a JSON object. The shared security
 * response serializer covers the inherited fields and response code, and this class adds or reads
 * the tempSecurityId and newDeviceId keys.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientRegisterResponseDelegateMessageSerializer implements BaseMessageSerializer<ClientRegisterResponseDelegateMessage> {

    static final String TEMP_SECURITY_ID = "tempSecurityId";
    static final String NEW_DEVICE_ID = "newDeviceId";

    @Override
    public JSONObject serialize(ClientRegisterResponseDelegateMessage message) {
        JSONObject out = AbstractSecurityResponseMessageSerializer.get().serialize(message, new JSONObject());
        out.put(TEMP_SECURITY_ID, message.tempSecurityId);
        out.put(NEW_DEVICE_ID, message.newDeviceId);
        return out;
    }

    @Override
    public ClientRegisterResponseDelegateMessage deserialize(JSONObject json) {
        // The cast assumes the shared deserializer returns the instance passed in. An absent key
        // yields a null field, and a non-string value throws ClassCastException.
        ClientRegisterResponseDelegateMessage out = (ClientRegisterResponseDelegateMessage) AbstractSecurityResponseMessageSerializer.get().deserialize(json, new ClientRegisterResponseDelegateMessage());
        out.tempSecurityId = (String) json.get(TEMP_SECURITY_ID);
        out.newDeviceId = (String) json.get(NEW_DEVICE_ID);
        return out;
    }
}
