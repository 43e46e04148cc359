/*
 * Control message that refers to another message by id. validate() only checks that this target id
 * is set.
 */
package com.landator.mds.protocol.message;

abstract class AbstractTargetingMessage extends AbstractMessage implements ControlMessage {

    /**
     * Id of the message this control message refers to. It is null on instances built without it
     * until a deserializer fills it.
     */
    String targetMessageId;

    AbstractTargetingMessage(final int messageType, final int qos) {
        super(messageType, qos);
    }

    AbstractTargetingMessage(final int messageType, final int qos, final String targetMessageId) {
        super(messageType, qos);
        this.targetMessageId = targetMessageId;
    }

    @Override
    public String getTargetMessageId() {
        return targetMessageId;
    }

    @Override
    public void validate() throws IllegalStateException {
        if (targetMessageId == null) {
            throw new IllegalStateException("targetMessageId is null");
        }
    }
}
