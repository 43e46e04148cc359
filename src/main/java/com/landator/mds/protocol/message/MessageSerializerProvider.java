/*
 * Supplies, through get, a Serializer that converts any AbstractMessage to its string form and
 * back.
 */
package com.landator.mds.protocol.message;

public interface MessageSerializerProvider {

    public interface Serializer {
        String serialize(AbstractMessage message);
        AbstractMessage deserialize(String jsonString);
    }

    public Serializer get();

}
