/*
 * Represents a register response that adds a new device id to the inherited security response
 * fields and response code. The constructor keeps the caller's collapse key and falls back to
 * CLIENT_REGISTER_RESPONSE when it is null. validate runs the parent's checks and then requires
 * newDeviceId, so a response without one fails.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

public class ClientRegisterResponseMessage extends AbstractSecurityResponseMessage {

    String newDeviceId;

    /**
     * Presets the default collapse key on the instance the serializer fills.
     */
    ClientRegisterResponseMessage() {
        super(Messages.Type.CLIENT_REGISTER_RESPONSE);
        this.collapseKey = "CLIENT_REGISTER_RESPONSE";
    }

    public ClientRegisterResponseMessage(String messageId, String from, String to, String appId, String collapseKey, Map<String, String> properties, String securityMethod,
                                         int responseCode, String newDeviceId) {
        super(Messages.Type.CLIENT_REGISTER_RESPONSE, messageId, from, to, appId, collapseKey, properties, securityMethod, responseCode);
        this.newDeviceId = newDeviceId;
        // The check runs after the parent constructor, so only a null argument is replaced. For
        // example, passing "custom" keeps "custom".
        if (collapseKey == null) {
            this.collapseKey = "CLIENT_REGISTER_RESPONSE";
        }
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientRegisterResponseMessage";
    }

    @Override
    public void validate() throws IllegalStateException {
        super.validate();
        // This response type requires newDeviceId, whereas the delegate register response leaves
        // it optional.
        if (newDeviceId == null) {
            throw new IllegalStateException("newDeviceId is null");
        }
    }

    @Override
    ClientRegisterResponseMessage copy() {
        // Every field is passed through, including collapseKey, so a non-default collapse key
        // survives the copy.
        return new ClientRegisterResponseMessage(messageId, from, to, appId, collapseKey, properties, securityMethod, responseCode, newDeviceId);
    }
}
