package com.landator.mds.protocol.message;

/**
 * Interface to the component responsible for serializing and deserializing
 * messages.
 */
public interface MessageSerializer {

    /**
     * Serializes the message to the wire format.
     * @param message The message to be serialized.
     * @param <T> The type of the message to be serialized.
     * @return The serialized message in wire format.
     */
    public <T extends AbstractMessage> String serialize(T message);

    /**
     * Deserializes the message from its wire format to a message.
     * @param jsonString The message to be deserialized in wire format.
     * @param <T> The class of the expected deserialized message type
     * @return The deserialized message as type T.
     */
    public <T extends AbstractMessage> T deserialize(String jsonString);
}
