/*
 * Converts ClientRegisterResponseMessage to and from JSON. The shared security response serializer
 * handles the inherited fields, and this class adds or reads the newDeviceId key.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientRegisterResponseMessageSerializer implements BaseMessageSerializer<ClientRegisterResponseMessage> {

    static final String NEW_DEVICE_ID = "newDeviceId";

    @Override
    public JSONObject serialize(ClientRegisterResponseMessage message) {
        JSONObject out = AbstractSecurityResponseMessageSerializer.get().serialize(message, new JSONObject());
        out.put(NEW_DEVICE_ID, message.newDeviceId);
        return out;
    }

    @Override
    public ClientRegisterResponseMessage deserialize(JSONObject json) {
        // The cast assumes the shared deserializer returns the given instance. A missing
        // newDeviceId key leaves the field null, which validate then rejects.
        ClientRegisterResponseMessage out = (ClientRegisterResponseMessage) AbstractSecurityResponseMessageSerializer.get().deserialize(json, new ClientRegisterResponseMessage());
        out.newDeviceId = (String) json.get(NEW_DEVICE_ID);
        return out;
    }
}
