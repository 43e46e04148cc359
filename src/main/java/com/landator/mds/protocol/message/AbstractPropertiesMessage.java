/*
 * Adds a string property map to the reliable message fields and folds it into equals and hashCode
 * after the inherited comparison. The short constructor leaves the map unset, while the long one
 * passes the addressing fields up and keeps the given map.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Reliable message that carries a map of string properties; the map takes part in equality.
 */
public abstract class AbstractPropertiesMessage extends AbstractReliableMessage {

    /**
     * Package-private and not final, so the short constructor leaves it null; the long constructor
     * keeps the reference it is given.
     */
    Map<String, String> properties;

    AbstractPropertiesMessage(final int messageType, final int qos) {
        super(messageType, qos);
    }

    AbstractPropertiesMessage(final int messageType, final int qos, final String messageId, final String from,
                              final String to, final String appId, final String collapseKey,
                              final Map<String, String> properties) {
        super(messageType, qos, messageId, from, to, appId, collapseKey);
        this.properties = properties;
    }

    public Map<String, String> getProperties() {
        return properties;
    }

    @Override
    public boolean equals(final Object o) {
        if (this == o) {
            return true;
        }
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        // super.equals has already compared class and every reliable field, so only the map is
        // left.
        if (!super.equals(o)) {
            return false;
        }

        final AbstractPropertiesMessage that = (AbstractPropertiesMessage) o;

        // Two null maps are equal, but a null map never equals an empty one.
        return properties != null ? properties.equals(that.properties) : that.properties == null;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // Standard 31-multiplier chaining; a null map adds 0.
        result = 31 * result + (properties != null ? properties.hashCode() : 0);
        return result;
    }
}
