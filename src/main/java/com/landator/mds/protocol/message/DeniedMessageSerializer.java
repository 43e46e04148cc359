/*
 * Converts DeniedMessage to and from JSON using the shared targeting-message serializer alone,
 * because DeniedMessage adds no fields of its own.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class DeniedMessageSerializer implements BaseMessageSerializer<DeniedMessage> {
    @Override
    public JSONObject serialize(DeniedMessage message) {
        return AbstractTargetingMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public DeniedMessage deserialize(JSONObject json) {
        // Starts from the empty instance, whose type and MOST_ONCE QoS are already set.
        return (DeniedMessage) AbstractTargetingMessageSerializer.get().deserialize(json, new DeniedMessage());
    }
}
