/*
 * Writes and reads the fields shared by every AbstractMessage on a json-simple object. The other
 * serializers call its singleton first and then add their own fields.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AbstractMessageSerializer implements InternalBaseMessageSerializer<AbstractMessage> {

    static final String MESSAGE_TYPE = "messageType";
    static final String QOS = "qos";

    private static final AbstractMessageSerializer INSTANCE = new AbstractMessageSerializer();

    public static AbstractMessageSerializer get() {
        return INSTANCE;
    }

    @Override
    public JSONObject serialize(final AbstractMessage in, final JSONObject out) {
        out.put(MESSAGE_TYPE, in.messageType);
        // A qos of 0 or less is omitted. deserialize reads a missing key as 0, so 0 round-trips,
        // but a negative value comes back as 0.
        if (in.qos > 0) {
            out.put(QOS, in.qos);
        }
        return out;
    }

    @Override
    public AbstractMessage deserialize(final JSONObject in, final AbstractMessage out) {
        // messageType is not read back, because the target instance already has it from its
        // constructor. The Number cast accepts whichever numeric type the parser produced.
        out.qos = in.containsKey(QOS) ? ((Number) in.get(QOS)).intValue() : 0;
        return out;
    }
}
