/*
 * Turns a server authenticate response into JSON and back. The shared reliable-message serializer
 * handles the common fields, and this class adds the integer response code.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ServerAuthenticateResponseMessageSerializer implements
        BaseMessageSerializer<ServerAuthenticateResponseMessage> {

    static final String RESPONSE_CODE = "responseCode";

    @Override
    public JSONObject serialize(ServerAuthenticateResponseMessage message) {
        JSONObject out = AbstractReliableMessageSerializer.get()
                .serialize(message, new JSONObject());
        out.put(RESPONSE_CODE, message.getResponseCode());
        return out;
    }

    @Override
    public ServerAuthenticateResponseMessage deserialize(JSONObject json) {
        ServerAuthenticateResponseMessage out = (ServerAuthenticateResponseMessage) AbstractReliableMessageSerializer.get()
                .deserialize(json, new ServerAuthenticateResponseMessage());
        // Casts through Number because json-simple parses integers as Long. intValue then narrows
        // the value, and a missing key throws NullPointerException.
        out.responseCode = ((Number) json.get(RESPONSE_CODE)).intValue();
        return out;
    }

}
