/*
 * Builds an authenticate response addressed to Messages.MDS_ID, adding a device id and a temporary
 * security id to the inherited security response fields and int response code. The serializer
 * creates it through the empty package-private constructor and assigns both fields directly.
 * validate runs the parent's checks first and then rejects a null tempSecurityId or a null
 * deviceId, checked in that order, so a message missing either one fails.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Authenticate response sent to the MDS on behalf of a device client.
 */
public class ClientAuthenticateResponseDelegateMessage extends AbstractSecurityResponseMessage implements HasTempSecurityId {

    String tempSecurityId;
    String deviceId;

    ClientAuthenticateResponseDelegateMessage() {
        super(ServerMessages.Type.CLIENT_AUTHENTICATE_RESPONSE_DELEGATE);
    }


    /**
     * The recipient is not a parameter and is fixed to Messages.MDS_ID, while the caller supplies
     * from. deviceId comes before tempSecurityId in this parameter list.
     */
    public ClientAuthenticateResponseDelegateMessage(String messageId, String from, String appId, String collapseKey, Map<String, String> properties, String securityMethod,
                                                     int responseCode, String deviceId, String tempSecurityId) {
        super(ServerMessages.Type.CLIENT_AUTHENTICATE_RESPONSE_DELEGATE, messageId, from, Messages.MDS_ID, appId, collapseKey, properties, securityMethod, responseCode);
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
        return "ClientAuthenticateResponseDelegateMessage";
    }

    @Override
    public void validate() throws IllegalStateException {
        super.validate();
        if (tempSecurityId == null) {
            throw new IllegalStateException("tempSecurityId is null");
        }
        if (deviceId == null) {
            throw new IllegalStateException("deviceId is null");
        }
    }

    @Override
    ClientAuthenticateResponseDelegateMessage copy() {
        // Arguments follow the constructor's order, deviceId before tempSecurityId. Swapping them
        // would compile, since both are Strings, but would silently exchange the two values.
        return new ClientAuthenticateResponseDelegateMessage(messageId, from, appId, collapseKey, properties, securityMethod, responseCode, deviceId, tempSecurityId);
    }
}
