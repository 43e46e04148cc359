/*
 * Base of protocol messages: it holds an integer type and a quality-of-service level. Equality,
 * hash code and string form are derived from only these two numbers. Subclasses supply a type name
 * and validate(). Serializers in this package read and write the package-private fields directly.
 */
package com.landator.mds.protocol.message;

public abstract class AbstractMessage {

    int messageType;
    int qos;

    /**
     * qos stays at its default of 0 with this constructor.
     */
    AbstractMessage(final int messageType) {
        this.messageType = messageType;
    }

    AbstractMessage(final int messageType, final int qos) {
        this.messageType = messageType;
        this.qos = qos;
    }

    public int getMessageType() {
        return messageType;
    }

    abstract public String getMessageTypeAsString();

    public int getQoS() {
        return qos;
    }

    public abstract void validate() throws IllegalStateException;

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        // Comparing classes means instances of different subclasses are never equal, even with the
        // same type and qos.
        if (o == null || getClass() != o.getClass()) {
            return false;
        }

        final AbstractMessage message = (AbstractMessage) o;

        if (messageType != message.messageType) {
            return false;
        }
        if (qos != message.qos) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = messageType;
        // For example, type 3 with qos 1 hashes to 31*3+1 = 94.
        result = 31 * result + qos;
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append("AbstractMessage");
        sb.append("{messageType=").append(messageType);
        sb.append(", qos=").append(qos);
        sb.append('}');
        return sb.toString();
    }
}
