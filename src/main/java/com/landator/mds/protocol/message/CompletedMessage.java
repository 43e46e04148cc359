package com.landator.mds.protocol.message;

/**
 * A system message indicating that the targeted message was completed.
 */
public class CompletedMessage extends AbstractTargetingMessage {

    CompletedMessage() {
        // The target id is filled in during deserialization.
        super(Messages.Type.COMPLETED, Messages.QoS.MOST_ONCE);
    }

    public CompletedMessage(String targetMessageId) {
        super(Messages.Type.COMPLETED, Messages.QoS.MOST_ONCE, targetMessageId);
    }

    @Override
    public String getMessageTypeAsString() {
        return "CompletedMessage";
    }
}
