/*
 * Properties message carrying the name of a security method. It is always sent at EXACTLY_ONCE and
 * does not require authentication. validate() adds a non-null check on the method name to the
 * parent's checks. equals and hashCode extend the parent's with that name.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

public abstract class AbstractSecurityRequestMessage extends AbstractPropertiesMessage {

    String securityMethod;

    /**
     * Leaves securityMethod null until a deserializer fills it, so validate() fails on the bare
     * instance.
     */
    AbstractSecurityRequestMessage(final int messageType) {
        super(messageType, Messages.QoS.EXACTLY_ONCE);
    }

    AbstractSecurityRequestMessage(final int messageType, final String messageId, final String from, final String to,
                                   final String appId, final String collapseKey, final Map<String, String> properties,
                                   final String securityMethod) {
        // The QoS is fixed here, not taken from the caller.
        super(messageType, Messages.QoS.EXACTLY_ONCE, messageId, from, to, appId, collapseKey, properties);
        this.securityMethod = securityMethod;
    }

    public String getSecurityMethod() {
        return securityMethod;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    public void validate() throws IllegalStateException {
        super.validate();
        // Runs after the parent's checks, so a parent failure is reported first.
        if (securityMethod == null) {
            throw new IllegalStateException("securityMethod is null");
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

        final AbstractSecurityRequestMessage that = (AbstractSecurityRequestMessage) o;

        // Null-safe: two null methods compare equal, and a null against a non-null value does not.
        if (securityMethod != null ? !securityMethod.equals(that.securityMethod) : that.securityMethod != null) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // A null method contributes 0, in line with equals treating two nulls as equal.
        result = 31 * result + (securityMethod != null ? securityMethod.hashCode() : 0);
        return result;
    }
}
