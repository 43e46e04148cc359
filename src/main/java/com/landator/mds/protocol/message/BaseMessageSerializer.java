/*
 * Public contract for turning one message type into a JSON object and back.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

public interface BaseMessageSerializer<T extends AbstractMessage> {

    JSONObject serialize(T message);

    T deserialize(JSONObject json);
}
