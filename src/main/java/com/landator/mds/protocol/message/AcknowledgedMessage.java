package com.landator.mds.protocol.message;

public class AcknowledgedMessage extends AbstractTargetingMessage {

    /**
     * Package-private empty instance for the deserializer, with type 10 and qos 0.
     */
    AcknowledgedMessage() {
        super(10, 0);
    }

    public AcknowledgedMessage(final String targetMessageId) {
        super(10, 0, targetMessageId);
    }

    @Override
    public String getMessageTypeAsString() {
        return "AcknowledgedMessage";
    }
}
