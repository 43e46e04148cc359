package com.landator.mds.protocol.message;

/**
 * A system message indicating that the targeted message was completed.
 */
public class CompletedMessage extends AbstractTargetingMessage {

    CompletedMessage() {
        // Type 13 with a second argument of 0; the target id is filled in during deserialization.
        super(13, 0);
    }

    public CompletedMessage(String targetMessageId) {
        super(13, 0, targetMessageId);
    }

    @Override
    public String getMessageTypeAsString() {
        return "CompletedMessage";
    }
}
