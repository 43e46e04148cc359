/*
 * A message with type RECEIVED and fixed QoS MOST_ONCE whose only data is the id of the message it
 * refers to.
 */
package com.landator.mds.protocol.message;

public class ReceivedMessage extends AbstractTargetingMessage {
	ReceivedMessage() {
		super(Messages.Type.RECEIVED, Messages.QoS.MOST_ONCE);
	}

	public ReceivedMessage(String targetMessageId) {
		super(Messages.Type.RECEIVED, Messages.QoS.MOST_ONCE, targetMessageId);
	}

	@Override
	public String getMessageTypeAsString() {
		return "ReceivedMessage";
	}
}
