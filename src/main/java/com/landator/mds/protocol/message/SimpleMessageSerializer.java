/*
 * Converts messages to and from JSON text using a per-type serializer from a map given at
 * construction, keyed by the integer message type. Serializing reads the type from the message.
 * Deserializing parses the text, reads the messageType field and hands the whole object to the
 * matching serializer.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

import org.json.simple.JSONObject;
import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;

public class SimpleMessageSerializer implements MessageSerializer {

    private final Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> serializers;

    public SimpleMessageSerializer(Map<Integer, BaseMessageSerializer<? extends AbstractMessage>> serializers) {
        this.serializers = serializers;
    }

    @Override
    public <T extends AbstractMessage> String serialize(T message) {
        BaseMessageSerializer<T> serializer = serializerForType(message.messageType);
        JSONObject json = serializer.serialize(message);
        return json.toJSONString();
    }

    @Override
    public <T extends AbstractMessage> T deserialize(String jsonString) {
        Object obj;
        try {
            JSONParser parser = new JSONParser();
            obj = parser.parse(jsonString);
        } catch (ParseException e) {
            // Malformed JSON is rethrown as an unchecked exception that wraps the parser's
            // exception.
            throw new RuntimeException(e);
        }
        if (!(obj instanceof JSONObject)) {
            // Valid JSON that is not an object, such as an array, is rejected here.
            throw new IllegalArgumentException(String.format("Expected JSONObject but found %s", obj.getClass().getName()));
        }
        JSONObject json = (JSONObject) obj;

        // Any JSON number is accepted because intValue truncates it. For example, 141 routes to
        // the server authenticate response serializer when the server table is used.
        Number messageType = (Number) json.get(AbstractMessageSerializer.MESSAGE_TYPE);
        if (messageType == null) {
            throw new IllegalArgumentException("Illegal message JSON. Does not contain messageType.");
        }
        BaseMessageSerializer<? extends AbstractMessage> serializer = serializerForType(messageType.intValue());

        // This is an unchecked cast, so a caller expecting the wrong message type gets a
        // ClassCastException only where it uses the result.
        return (T) serializer.deserialize(json);
    }

    private <T extends AbstractMessage> BaseMessageSerializer<T> serializerForType(int messageType) {
        BaseMessageSerializer<T> serializer = (BaseMessageSerializer<T>) (BaseMessageSerializer) serializers.get(messageType);
        if (serializer == null) {
            throw new IllegalArgumentException(String.format("No serializer found for message type %d", messageType));
        }
        return serializer;
    }
}
