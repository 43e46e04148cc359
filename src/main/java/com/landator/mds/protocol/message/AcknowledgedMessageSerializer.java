/*
 * Converts AcknowledgedMessage to and from JSON by delegating to the targeting-message serializer
 * with a fresh JSONObject or empty instance.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AcknowledgedMessageSerializer implements BaseMessageSerializer<AcknowledgedMessage> {

    @Override
    public JSONObject serialize(final AcknowledgedMessage message) {
        return AbstractTargetingMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public AcknowledgedMessage deserialize(final JSONObject json) {
        // The cast holds because deserialize returns the same instance it was given to fill.
        return (AcknowledgedMessage) AbstractTargetingMessageSerializer.get().deserialize(json, new AcknowledgedMessage());
    }
}
