/*
 * Converts ClientRegisterRequestDelegateMessage to and from JSON. The shared security request
 * serializer handles the inherited fields, and this class adds or reads the single tempSecurityId
 * key.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientRegisterRequestDelegateMessageSerializer implements BaseMessageSerializer<ClientRegisterRequestDelegateMessage> {

    static final String TEMP_SECURITY_ID = "tempSecurityId";

    @Override
    public JSONObject serialize(ClientRegisterRequestDelegateMessage message) {
        JSONObject out = AbstractSecurityRequestMessageSerializer.get().serialize(message, new JSONObject());
        out.put(TEMP_SECURITY_ID, message.tempSecurityId);
        return out;
    }

    @Override
    public ClientRegisterRequestDelegateMessage deserialize(JSONObject json) {
        // The cast assumes the shared deserializer returns the instance it was given. A missing
        // tempSecurityId key leaves the field null, and validate would then throw.
        ClientRegisterRequestDelegateMessage out = (ClientRegisterRequestDelegateMessage) AbstractSecurityRequestMessageSerializer.get().deserialize(json, new ClientRegisterRequestDelegateMessage());
        out.tempSecurityId = (String) json.get(TEMP_SECURITY_ID);
        return out;
    }
}
