/*
 * Builds a register request sent from Messages.MDS_ID that adds a temporary security id to the
 * inherited security request fields and carries no device id. The serializer fills an empty
 * instance made by the package-private constructor. validate requires tempSecurityId after the
 * parent's checks.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Register request sent by the MDS on behalf of a device client.
 */
public class ClientRegisterRequestDelegateMessage extends AbstractSecurityRequestMessage implements HasTempSecurityId {

    String tempSecurityId;

    ClientRegisterRequestDelegateMessage() {
        super(ServerMessages.Type.CLIENT_REGISTER_REQUEST_DELEGATE);
    }

    /**
     * The sender is not a parameter; the parent receives Messages.MDS_ID as from.
     */
    public ClientRegisterRequestDelegateMessage(String messageId, String to, String appId, String collapseKey, Map<String, String> properties, String securityMethod, String tempSecurityId) {
        super(ServerMessages.Type.CLIENT_REGISTER_REQUEST_DELEGATE, messageId, Messages.MDS_ID, to, appId, collapseKey, properties, securityMethod);
        this.tempSecurityId = tempSecurityId;
    }

    @Override
    public String getTempSecurityId() {
        return tempSecurityId;
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientRegisterRequestDelegateMessage";
    }

    @Override
    public void validate() throws IllegalStateException {
        super.validate();
        // Only tempSecurityId is checked here; the rest is left to the parent's validate.
        if (tempSecurityId == null) {
            throw new IllegalStateException("tempSecurityId is null");
        }
    }

    @Override
    ClientRegisterRequestDelegateMessage copy() {
        // Because from is not a constructor argument, a copy's sender is always Messages.MDS_ID.
        return new ClientRegisterRequestDelegateMessage(messageId, to, appId, collapseKey, properties, securityMethod, tempSecurityId);
    }
}
