package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

/**
 * Serializes the fields of a base message type into or from a given object, so that
 * concrete message serializers can re-use it.
 *
 * @see BaseMessageSerializer
 */
interface InternalBaseMessageSerializer<T extends AbstractMessage> {

    /**
     * Writes into out and returns it, so callers can chain further puts.
     */
    public JSONObject serialize(T message, JSONObject out);

    /**
     * Fills and returns the given out, which keeps the concrete subclass for the caller's cast.
     */
    public T deserialize(JSONObject json, T out);
}
