package com.landator.mds.protocol.message;

/**
 * A message whose only purpose is to keep the connection alive.
 */
public class KeepAliveMessage extends AbstractMessage {

    /**
     * Public, unlike other no-argument constructors, because callers create keep-alives directly.
     */
    public KeepAliveMessage() {
        super(Messages.Type.KEEP_ALIVE, Messages.QoS.MOST_ONCE);
    }

    @Override
    public String getMessageTypeAsString() {
        return "KeepAliveMessage";
    }

    /**
     * Carries no fields, so there is nothing to check.
     */
    @Override
    public void validate() throws IllegalStateException {
        // do nothing
    }
}
