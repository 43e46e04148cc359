/*
 * Converts ClientRegisterRequestMessage to and from JSON using only the shared security request
 * serializer, because the type adds no fields.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ClientRegisterRequestMessageSerializer implements BaseMessageSerializer<ClientRegisterRequestMessage> {

    @Override
    public JSONObject serialize(ClientRegisterRequestMessage message) {
        return AbstractSecurityRequestMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public ClientRegisterRequestMessage deserialize(JSONObject json) {
        // The empty instance starts with the default collapse key set before the shared
        // deserializer runs.
        return (ClientRegisterRequestMessage) AbstractSecurityRequestMessageSerializer.get().deserialize(json, new ClientRegisterRequestMessage());
    }
}
