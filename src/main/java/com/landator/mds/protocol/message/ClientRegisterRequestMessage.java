/*
 * Represents a client's register request, a security request with no fields of its own and no
 * sender. A null collapse key is replaced with CLIENT_REGISTER_REQUEST. Unlike the authenticate
 * request, no QoS is set here.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Request to register a client using the given security method.
 */
public class ClientRegisterRequestMessage extends AbstractSecurityRequestMessage {

    ClientRegisterRequestMessage() {
        super(Messages.Type.CLIENT_REGISTER_REQUEST);
        // Presets the default collapse key on the instance handed to the serializer.
        this.collapseKey = "CLIENT_REGISTER_REQUEST";
    }

    public ClientRegisterRequestMessage(String messageId, String to, String appId, String collapseKey, Map<String, String> properties, String securityMethod) {
        // from is passed as null, so a register request built here has no sender.
        super(Messages.Type.CLIENT_REGISTER_REQUEST, messageId, null, to, appId, collapseKey, properties, securityMethod);
        // The null check runs after the parent constructor, so a null argument becomes
        // CLIENT_REGISTER_REQUEST and any other value is kept.
        if (collapseKey == null) {
            this.collapseKey = "CLIENT_REGISTER_REQUEST";
        }
    }

    @Override
    ClientRegisterRequestMessage copy() {
        // copy does not pass from, so the copy's sender is null whatever the source held.
        return new ClientRegisterRequestMessage(messageId, to, appId, collapseKey, properties, securityMethod);
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientRegisterRequestMessage";
    }
}
