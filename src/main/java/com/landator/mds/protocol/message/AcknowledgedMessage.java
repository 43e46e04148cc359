/*
 * Control message acknowledging the message whose id it targets, always sent at MOST_ONCE.
 */
package com.landator.mds.protocol.message;

public class AcknowledgedMessage extends AbstractTargetingMessage {

    /**
     * Package-private empty instance for the deserializer.
     */
    AcknowledgedMessage() {
        super(Messages.Type.ACKNOWLEDGED, Messages.QoS.MOST_ONCE);
    }

    public AcknowledgedMessage(final String targetMessageId) {
        super(Messages.Type.ACKNOWLEDGED, Messages.QoS.MOST_ONCE, targetMessageId);
    }

    @Override
    public String getMessageTypeAsString() {
        return "AcknowledgedMessage";
    }
}
