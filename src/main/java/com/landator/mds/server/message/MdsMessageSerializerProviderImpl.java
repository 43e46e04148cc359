/*
 * Supplies serializers that convert messages to and from JSON. They use one combined table of
 * per-type serializers, keyed by integer, built from the shared protocol set plus the server-only
 * set.
 */
package com.landator.mds.server.message;

import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.BaseMessageSerializer;
import com.landator.mds.protocol.message.MessageSerializer;
import com.landator.mds.protocol.message.MessageSerializerProvider;
import com.landator.mds.protocol.message.MessageSerializers;
import com.landator.mds.protocol.message.ServerMessageSerializers;
import com.landator.mds.protocol.message.SimpleMessageSerializer;

import java.util.HashMap;
import java.util.Map;

public class MdsMessageSerializerProviderImpl implements MessageSerializerProvider {

    @Override
    public Serializer get() {
        // Each call builds a fresh SerializerImpl with its own table.
        return new SerializerImpl();
    }

    protected static class SerializerImpl implements MessageSerializerProvider.Serializer {
        private final MessageSerializer serializer;

        public SerializerImpl() {
            final Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> serializerMap = new HashMap<>();
            serializerMap.putAll(MessageSerializers.get());
            // These entries are added after the shared ones, so for any key present in both sets
            // the server serializer replaces the shared one.
            serializerMap.putAll(ServerMessageSerializers.get());
            serializer = new SimpleMessageSerializer(serializerMap);
        }

        @Override
        public String serialize(final AbstractMessage message) {
            return serializer.serialize(message);
        }

        @Override
        public AbstractMessage deserialize(final String json) {
            return serializer.deserialize(json);
        }
    }
}
