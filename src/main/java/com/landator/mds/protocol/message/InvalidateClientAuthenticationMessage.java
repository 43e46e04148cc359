package com.landator.mds.protocol.message;

/**
 * A reliable message, sent by the MDS, invalidating the authentication
 * of the given device.
 */
public class InvalidateClientAuthenticationMessage extends AbstractReliableMessage {

    /**
     * Required by validate.
     */
    String deviceId;

    /**
     * Serializer-only constructor; the fields are set from JSON.
     */
    InvalidateClientAuthenticationMessage() {
        super(130);
    }

    public InvalidateClientAuthenticationMessage(String messageId, String deviceId, String to, String appId, String collapseKey) {
        // The sender is always "*MDS*"; the second argument is 2, where the system messages use 0.
        super(130, 2, messageId, "*MDS*", to, appId, collapseKey);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String getMessageTypeAsString() {
        return "InvalidateClientAuthenticationMessage";
    }

    @Override
    public void validate() throws IllegalStateException {
        super.validate();
        if (deviceId == null) {
            throw new IllegalStateException("deviceId is null");
        }
    }

    @Override
    InvalidateClientAuthenticationMessage copy() {
        // The sender is not copied; the constructor sets "*MDS*" again.
        return new InvalidateClientAuthenticationMessage(messageId, deviceId, to, appId, collapseKey);
    }
}
