/*
 * Represents a client's authenticate request, a security request with no fields of its own. Both
 * constructors set the collapse key to CLIENT_AUTHENTICATE_REQUEST and the QoS to LEAST_ONCE.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Request to authenticate a client using the given security method.
 */
public class ClientAuthenticateRequestMessage extends AbstractSecurityRequestMessage {

    /**
     * The fixed QoS and collapse key are set here so that an instance created for deserialization
     * starts with them.
     */
    ClientAuthenticateRequestMessage() {
        super(Messages.Type.CLIENT_AUTHENTICATE_REQUEST);
        this.qos = Messages.QoS.LEAST_ONCE;
        this.collapseKey = "CLIENT_AUTHENTICATE_REQUEST";
    }

    public ClientAuthenticateRequestMessage(String messageId, String from, String to, String appId, Map<String, String> properties, String securityMethod) {
        super(Messages.Type.CLIENT_AUTHENTICATE_REQUEST, messageId, from, to, appId, "CLIENT_AUTHENTICATE_REQUEST", properties, securityMethod);
        this.qos = Messages.QoS.LEAST_ONCE;
    }

    @Override
    ClientAuthenticateRequestMessage copy() {
        // The constructor takes no collapse key, so a copy always carries
        // CLIENT_AUTHENTICATE_REQUEST even if the source held another value.
        return new ClientAuthenticateRequestMessage(messageId, from, to, appId, properties, securityMethod);
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientAuthenticateRequestMessage";
    }
}
