/*
 * Adds id, sender, recipient, app id, collapse key and duplicate flag on top of the base fields.
 * Optional values are written only when set and read back as null or false when their key is
 * absent.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AbstractReliableMessageSerializer implements
        InternalBaseMessageSerializer<AbstractReliableMessage> {

    static final String MESSAGE_ID = "messageId";
    static final String FROM = "from";
    static final String TO = "to";
    static final String APP_ID = "appId";
    static final String COLLAPSE_KEY = "collapseKey";
    static final String DUPLICATE = "duplicate";

    private static final AbstractReliableMessageSerializer INSTANCE = new AbstractReliableMessageSerializer();

    public static AbstractReliableMessageSerializer get() {
        return INSTANCE;
    }


    @Override
    public JSONObject serialize(final AbstractReliableMessage in, final JSONObject out) {
        AbstractMessageSerializer.get().serialize(in, out);
        // messageId, to and appId are written even when null, while from and collapseKey are left
        // out when null.
        out.put(MESSAGE_ID, in.messageId);
        if (in.from != null) {
            out.put(FROM, in.from);
        }
        out.put(TO, in.to);
        out.put(APP_ID, in.appId);
        if (in.collapseKey != null) {
            out.put(COLLAPSE_KEY, in.collapseKey);
        }
        // Only a true flag is written, and a missing key reads back as false.
        if (in.duplicate) {
            out.put(DUPLICATE, in.duplicate);
        }
        return out;
    }

    @Override
    public AbstractReliableMessage deserialize(final JSONObject in, final AbstractReliableMessage out) {
        AbstractMessageSerializer.get().deserialize(in, out);
        // Each of these casts throws ClassCastException if the stored value is not a string.
        out.messageId = (String) in.get(MESSAGE_ID);
        out.from = in.containsKey(FROM) ? (String) in.get(FROM) : null;
        out.to = (String) in.get(TO);
        out.appId = (String) in.get(APP_ID);
        out.collapseKey = in.containsKey(COLLAPSE_KEY) ? (String) in.get(COLLAPSE_KEY) : null;
        out.duplicate = in.containsKey(DUPLICATE) ? (Boolean) in.get(DUPLICATE) : false;
        return out;
    }
}
