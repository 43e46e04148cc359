/*
 * The reply to a ping, with fixed QoS MOST_ONCE, recipient MDS_ID, the all-app scope and collapse
 * key "PONG". Unlike PingMessage, it does not override requiresAuthentication.
 */
package com.landator.mds.protocol.message;

public class PongMessage extends AbstractReliableMessage {
	PongMessage() {
		super(Messages.Type.PONG, Messages.QoS.MOST_ONCE);
	}

	public PongMessage(String messageId) {
		super(Messages.Type.PONG, Messages.QoS.MOST_ONCE, messageId, null, Messages.MDS_ID, Messages.ALL_APP_SCOPE, "PONG");
	}

	@Override
	AbstractReliableMessage copy() {
		return new PongMessage(messageId);
	}

	@Override
	public String getMessageTypeAsString() {
		return "PongMessage";
	}
}
