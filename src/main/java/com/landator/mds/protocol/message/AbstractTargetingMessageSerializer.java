/*
 * Serializes a targeting message as the base fields plus targetMessageId, calling
 * AbstractMessageSerializer first in both directions.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

@SuppressWarnings("unchecked")
class AbstractTargetingMessageSerializer implements InternalBaseMessageSerializer<AbstractTargetingMessage> {

    static final String TARGET_MESSAGE_ID = "targetMessageId";

    private static final AbstractTargetingMessageSerializer INSTANCE = new AbstractTargetingMessageSerializer();

    public static AbstractTargetingMessageSerializer get() {
        return INSTANCE;
    }


    @Override
    public JSONObject serialize(final AbstractTargetingMessage in, final JSONObject out) {
        AbstractMessageSerializer.get().serialize(in, out);
        // Written even when null, in which case the key holds a JSON null.
        out.put(TARGET_MESSAGE_ID, in.targetMessageId);
        return out;
    }

    @Override
    public AbstractTargetingMessage deserialize(final JSONObject in, final AbstractTargetingMessage out) {
        AbstractMessageSerializer.get().deserialize(in, out);
        // A missing key yields null, which AbstractTargetingMessage.validate() rejects.
        out.targetMessageId = (String) in.get(TARGET_MESSAGE_ID);
        return out;
    }
}
