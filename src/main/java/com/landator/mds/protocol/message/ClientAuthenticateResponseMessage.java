/*
 * Represents the response to a client authenticate request: a security response with a response
 * code and no fields of its own. Both constructors set the collapse key to
 * CLIENT_AUTHENTICATE_RESPONSE and the QoS to LEAST_ONCE.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Response to a client authenticate request.
 */
public class ClientAuthenticateResponseMessage extends AbstractSecurityResponseMessage {

    /**
     * The QoS and collapse key are preset so that the instance handed to the serializer already
     * has them.
     */
    ClientAuthenticateResponseMessage() {
        super(Messages.Type.CLIENT_AUTHENTICATE_RESPONSE);
        this.qos = Messages.QoS.LEAST_ONCE;
        this.collapseKey = "CLIENT_AUTHENTICATE_RESPONSE";
    }

    public ClientAuthenticateResponseMessage(String messageId, String from, String to, String appId, Map<String, String> properties, String securityMethod,
                                             int responseCode) {
        // The collapse key is passed as a literal, so callers cannot choose one.
        super(Messages.Type.CLIENT_AUTHENTICATE_RESPONSE, messageId, from, to, appId, "CLIENT_AUTHENTICATE_RESPONSE", properties, securityMethod, responseCode);
        this.qos = Messages.QoS.LEAST_ONCE;
    }

    @Override
    ClientAuthenticateResponseMessage copy() {
        // No collapse key is passed on, so the copy always gets CLIENT_AUTHENTICATE_RESPONSE even
        // if the source's value differed.
        return new ClientAuthenticateResponseMessage(messageId, from, to, appId, properties, securityMethod, responseCode);
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientAuthenticateResponseMessage";
    }
}
