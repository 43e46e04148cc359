/*
 * Converts CompletedMessage to and from JSON using the shared targeting-message serializer alone,
 * because CompletedMessage adds no fields of its own.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class CompletedMessageSerializer implements BaseMessageSerializer<CompletedMessage> {
    @Override
    public JSONObject serialize(CompletedMessage message) {
        return AbstractTargetingMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public CompletedMessage deserialize(JSONObject json) {
        // Starts from the empty instance, whose type and MOST_ONCE QoS are already set.
        return (CompletedMessage) AbstractTargetingMessageSerializer.get().deserialize(json, new CompletedMessage());
    }

}
