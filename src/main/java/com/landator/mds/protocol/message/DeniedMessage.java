package com.landator.mds.protocol.message;

/**
 * A system message indicating that the targeted message was rejected
 * and will not be handled.
 */
public class DeniedMessage extends AbstractTargetingMessage {

    DeniedMessage() {
        // Type 14; the target id is set during deserialization.
        super(14, 0);
    }

    public DeniedMessage(String targetMessageId) {
        super(14, 0, targetMessageId);
    }

    @Override
    public String getMessageTypeAsString() {
        return "DeniedMessage";
    }
}
