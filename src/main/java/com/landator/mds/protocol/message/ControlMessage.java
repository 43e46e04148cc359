package com.landator.mds.protocol.message;

/**
 * Implemented by messages that carry control information about another message.
 */
public interface ControlMessage {

    /**
     * Id of the message this control message refers to.
     */
    String getTargetMessageId();
}
