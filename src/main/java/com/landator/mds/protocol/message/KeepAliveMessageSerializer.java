/*
 * Converts KeepAliveMessage to and from JSON using the base message serializer alone, since
 * KeepAliveMessage extends AbstractMessage directly and adds no fields.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class KeepAliveMessageSerializer implements BaseMessageSerializer<KeepAliveMessage> {
    @Override
    public JSONObject serialize(KeepAliveMessage message) {
        return AbstractMessageSerializer.get().serialize(message, new JSONObject());
    }

    @Override
    public KeepAliveMessage deserialize(JSONObject json) {
        // The public constructor already sets the KEEP_ALIVE type and MOST_ONCE QoS before the
        // base fields are read.
        return (KeepAliveMessage) AbstractMessageSerializer.get().deserialize(json, new KeepAliveMessage());
    }
}
