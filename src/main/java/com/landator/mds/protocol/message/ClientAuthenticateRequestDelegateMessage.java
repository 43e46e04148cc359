/*
 * Builds an authenticate request whose sender is fixed to Messages.MDS_ID and which adds a device
 * id and a temporary security id to the inherited security request fields. The serializer fills an
 * empty instance through the package-private constructor. validate applies the parent's checks and
 * then requires tempSecurityId, while deviceId may stay null.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Authenticate request sent by the MDS on behalf of a device client.
 */
public class ClientAuthenticateRequestDelegateMessage extends AbstractSecurityRequestMessage implements HasTempSecurityId {

    String tempSecurityId;
    String deviceId;

    /**
     * Sets only the type, so every other field stays unset until the serializer assigns it.
     */
    ClientAuthenticateRequestDelegateMessage() {
        super(ServerMessages.Type.CLIENT_AUTHENTICATE_REQUEST_DELEGATE);
    }

    /**
     * There is no from parameter; the parent receives Messages.MDS_ID in its place.
     */
    public ClientAuthenticateRequestDelegateMessage(String messageId, String deviceId, String to, String appId, String collapseKey, Map<String, String> properties, String securityMethod, String tempSecurityId) {
        super(ServerMessages.Type.CLIENT_AUTHENTICATE_REQUEST_DELEGATE, messageId, Messages.MDS_ID, to, appId, collapseKey, properties, securityMethod);
        this.deviceId = deviceId;
        this.tempSecurityId = tempSecurityId;
    }


    @Override
    public String getTempSecurityId() {
        return tempSecurityId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientAuthenticateRequestDelegateMessage";
    }

    @Override
    public void validate() throws IllegalStateException {
        super.validate();
        if (tempSecurityId == null) {
            throw new IllegalStateException("tempSecurityId is null");
        }
    }


    @Override
    ClientAuthenticateRequestDelegateMessage copy() {
        // The constructor takes no sender, so a copy always has from set to Messages.MDS_ID
        // whatever the source held.
        return new ClientAuthenticateRequestDelegateMessage(messageId, deviceId, to, appId, collapseKey, properties, securityMethod, tempSecurityId);
    }
}
