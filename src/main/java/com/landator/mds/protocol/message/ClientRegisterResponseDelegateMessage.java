/*
 * Builds a register response addressed to Messages.MDS_ID, adding a temporary security id and a
 * new device id to the inherited security response fields and response code. The serializer fills
 * an empty instance from the package-private constructor. validate requires tempSecurityId after
 * the parent's checks but leaves newDeviceId unchecked, so a null newDeviceId passes.
 */
package com.landator.mds.protocol.message;

import java.util.Map;

/**
 * Register response sent to the MDS on behalf of a device client.
 */
public class ClientRegisterResponseDelegateMessage extends AbstractSecurityResponseMessage implements HasTempSecurityId {

    String newDeviceId;
    String tempSecurityId;

    ClientRegisterResponseDelegateMessage() {
        super(ServerMessages.Type.CLIENT_REGISTER_RESPONSE_DELEGATE);
    }

    /**
     * The recipient is fixed to Messages.MDS_ID. tempSecurityId comes before newDeviceId here, the
     * reverse of the field declaration order.
     */
    public ClientRegisterResponseDelegateMessage(String messageId, String from, String appId, String collapseKey, Map<String, String> properties, String securityMethod,
                                                 int responseCode, String tempSecurityId, String newDeviceId) {
        super(ServerMessages.Type.CLIENT_REGISTER_RESPONSE_DELEGATE, messageId, from, Messages.MDS_ID, appId, collapseKey, properties, securityMethod, responseCode);
        this.tempSecurityId = tempSecurityId;
        this.newDeviceId = newDeviceId;
    }

    @Override
    public String getTempSecurityId() {
        return tempSecurityId;
    }

    public String getNewDeviceId() {
        return newDeviceId;
    }

    @Override
    public String getMessageTypeAsString() {
        return "ClientRegisterResponseDelegateMessage";
    }

    @Override
    public void validate() throws IllegalStateException {
        // The parent's rules are checked first, so their failures are reported before a missing
        // tempSecurityId.
        super.validate();
        if (tempSecurityId == null) {
            throw new IllegalStateException("tempSecurityId is null");
        }
    }

    @Override
    ClientRegisterResponseDelegateMessage copy() {
        // Arguments follow the constructor's order, tempSecurityId then newDeviceId. Both are
        // Strings, so swapping them would compile and exchange the values.
        return new ClientRegisterResponseDelegateMessage(messageId, from, appId, collapseKey, properties, securityMethod, responseCode, tempSecurityId, newDeviceId);
    }
}
