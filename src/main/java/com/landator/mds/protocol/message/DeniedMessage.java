package com.landator.mds.protocol.message;

/**
 * A system message indicating that the targeted message was rejected
 * and will not be handled.
 */
public class DeniedMessage extends AbstractTargetingMessage {

    DeniedMessage() {
        // The target id is set during deserialization.
        super(Messages.Type.DENIED, Messages.QoS.MOST_ONCE);
    }

    public DeniedMessage(String targetMessageId) {
        super(Messages.Type.DENIED, Messages.QoS.MOST_ONCE, targetMessageId);
    }

    @Override
    public String getMessageTypeAsString() {
        return "DeniedMessage";
    }
}
