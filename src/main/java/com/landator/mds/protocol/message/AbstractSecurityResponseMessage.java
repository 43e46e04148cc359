/*
 * Properties message that carries a security method name and an integer response code. It is
 * always sent at EXACTLY_ONCE and does not require authentication. validate() adds a non-null
 * check on the method name after the parent's checks. equals and hashCode extend the parent's with
 * the response code.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

public abstract class AbstractSecurityResponseMessage extends AbstractPropertiesMessage {

    String securityMethod;
    /**
     * Stays 0 when the single-argument constructor is used and no deserializer has set it.
     */
    int responseCode;

    AbstractSecurityResponseMessage(final int messageType) {
        super(messageType, Messages.QoS.EXACTLY_ONCE);
    }

    AbstractSecurityResponseMessage(final int messageType, final String messageId, final String from, final String to,
                                    final String appId, final String collapseKey, final Map<String, String> properties,
                                    final String securityMethod, final int responseCode) {
        // The QoS is fixed here; callers cannot choose it.
        super(messageType, Messages.QoS.EXACTLY_ONCE, messageId, from, to, appId, collapseKey, properties);
        this.securityMethod = securityMethod;
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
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

        final AbstractSecurityResponseMessage that = (AbstractSecurityResponseMessage) o;

        if (responseCode != that.responseCode) {
            return false;
        }

        return true;
    }

    @Override
    public int hashCode() {
        int result = super.hashCode();
        // For example, a parent hash of 10 with code 200 gives 31*10+200 = 510.
        result = 31 * result + responseCode;
        return result;
    }
}
