package com.landator.mds.protocol.message;

/**
 * Base of every message that is addressed and stored until its delivery is confirmed. Equality
 * adds messageId, from, to, appId and collapseKey to the base fields; the duplicate flag only
 * marks a resend and is left out.
 */
public abstract class AbstractReliableMessage extends AbstractMessage {

    String messageId;
    String from;
    String to;
    String appId;
    String collapseKey;
    /**
     * Kept out of equals, hashCode and matchCollapse, so a resent message still equals and
     * collapses with its original.
     */
    boolean duplicate;

    /**
     * Bare instance for a deserializer to fill; qos stays 0 until it is read.
     */
    AbstractReliableMessage(final int messageType) {
        super(messageType);
    }

    AbstractReliableMessage(final int messageType, final int qos) {
        super(messageType, qos);
    }

    AbstractReliableMessage(final int messageType, final int qos, final String messageId, final String from,
                            final String to, final String appId, final String collapseKey) {
        super(messageType, qos);
        this.messageId = messageId;
        this.from = from;
        this.to = to;
        this.appId = appId;
        this.collapseKey = collapseKey;
    }

    public String getMessageId() {
        return messageId;
    }

    public String getFrom() {
        return from;
    }

    public String getTo() {
        return to;
    }

    public String getAppId() {
        return appId;
    }

    public String getCollapseKey() {
        return collapseKey;
    }

    public boolean isDuplicate() {
        return duplicate;
    }

    /**
     * Reliable messages are accepted only from an authenticated sender unless a subclass says
     * otherwise.
     */
    public boolean requiresAuthentication() {
        return true;
    }

    /**
     * Each concrete message type supplies its own copy of itself.
     */
    abstract AbstractReliableMessage copy();

    /**
     * True when the other message replaces this one in a store: both carry the same collapse key
     * and have the same sender, recipient and app id.
     */
    public boolean matchCollapse(final AbstractReliableMessage other) {
        // A null collapse key never collapses, not even with another null key. Sender, recipient
        // and app id may be null, and then match only null.
        return collapseKey != null && collapseKey.equals(other.collapseKey) && equal(from, other.from)
                && equal(to, other.to) && equal(appId, other.appId);
    }

    @Override
    public void validate() throws IllegalStateException {
        // Only messageId is required here; every other addressing field may be null.
        if (messageId == null) {
            throw new IllegalStateException("messageId is null");
        }
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        if (!super.equals(o)) {
            return false;
        }

        final AbstractReliableMessage that = (AbstractReliableMessage) o;

        return equal(messageId, that.messageId) && equal(from, that.from) && equal(to, that.to)
                && equal(appId, that.appId) && equal(collapseKey, that.collapseKey);
    }

    @Override
    public int hashCode() {
        // Hashes exactly the fields that equals compares, with duplicate left out, so equal
        // messages hash alike.
        int result = super.hashCode();
        result = 31 * result + (messageId != null ? messageId.hashCode() : 0);
        result = 31 * result + (from != null ? from.hashCode() : 0);
        result = 31 * result + (to != null ? to.hashCode() : 0);
        result = 31 * result + (appId != null ? appId.hashCode() : 0);
        result = 31 * result + (collapseKey != null ? collapseKey.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        final StringBuilder sb = new StringBuilder();
        sb.append(getMessageTypeAsString());
        sb.append("{messageType=").append(messageType);
        sb.append(", qos=").append(qos);
        sb.append(", messageId=").append(messageId);
        sb.append(", from=").append(from);
        sb.append(", to=").append(to);
        sb.append(", appId=").append(appId);
        sb.append(", collapseKey=").append(collapseKey);
        sb.append(", duplicate=").append(duplicate);
        sb.append('}');
        return sb.toString();
    }

    /**
     * Null-safe comparison: two nulls are equal, and null never equals a value.
     */
    private static boolean equal(final Object a, final Object b) {
        return a != null ? a.equals(b) : b == null;
    }
}
