/*
 * Builds a reliable message with QoS EXACTLY_ONCE that names the device whose authentication is
 * invalidated. The public constructor fixes the QoS and the sender, while the package-private one
 * gives an empty instance with only the type set. validate runs the parent's checks and then
 * requires deviceId.
 */
package com.landator.mds.protocol.message;

/**
 * A reliable message, sent by the MDS, invalidating the authentication
 * of the given device.
 */
public class InvalidateClientAuthenticationMessage extends AbstractReliableMessage {

    String deviceId;

    /**
     * Sets only the type, so any field the JSON lacks stays unset.
     */
    InvalidateClientAuthenticationMessage() {
        super(ServerMessages.Type.INVALIDATE_CLIENT_AUTHENTICATION);
    }

    public InvalidateClientAuthenticationMessage(String messageId, String deviceId, String to, String appId, String collapseKey) {
        // The sender is always "*MDS*".
        super(ServerMessages.Type.INVALIDATE_CLIENT_AUTHENTICATION, Messages.QoS.EXACTLY_ONCE, messageId, Messages.MDS_ID, to, appId, collapseKey);
        // deviceId is separate from to, so the named device need not be the message's recipient.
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
        // A null deviceId is rejected only after the parent's checks pass.
        if (deviceId == null) {
            throw new IllegalStateException("deviceId is null");
        }
    }

    @Override
    InvalidateClientAuthenticationMessage copy() {
        // Rebuilding through the public constructor resets the QoS to EXACTLY_ONCE and the sender
        // to Messages.MDS_ID on the copy.
        return new InvalidateClientAuthenticationMessage(messageId, deviceId, to, appId, collapseKey);
    }
}
