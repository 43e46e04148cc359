/*
 * Adds the optional string properties map on top of reliable-message serialization, delegating the
 * other fields to AbstractReliableMessageSerializer first in both directions.
 */
package com.landator.mds.protocol.message;

import com.google.common.collect.Maps;

import java.util.Map;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AbstractPropertiesMessageSerializer implements
        InternalBaseMessageSerializer<AbstractPropertiesMessage> {

    static final String PROPERTIES = "properties";

    private static final AbstractPropertiesMessageSerializer INSTANCE = new AbstractPropertiesMessageSerializer();

    public static AbstractPropertiesMessageSerializer get() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(final AbstractPropertiesMessage in, final JSONObject out) {
        AbstractReliableMessageSerializer.get().serialize(in, out);
        // A null map is left out. On reading, a missing key leaves the target's properties field
        // as it was.
        if (in.properties != null) {
            out.put(PROPERTIES, in.properties);
        }
        return out;
    }

    @Override
    public AbstractPropertiesMessage deserialize(final JSONObject in, final AbstractPropertiesMessage out) {
        AbstractReliableMessageSerializer.get().deserialize(in, out);
        if (in.containsKey(PROPERTIES)) {
            // The map is copied into a new HashMap, so the message does not hold the JSON object's
            // own map. The unchecked cast does not verify that the values are strings.
            out.properties = Maps.newHashMap((Map<String, String>) in.get(PROPERTIES));
        }
        return out;
    }
}
