/*
 * A ping with fixed QoS MOST_ONCE, addressed to MDS_ID in the all-app scope, with collapse key
 * "PING". Only the message id varies between pings, and no authentication is required.
 */
package com.landator.mds.protocol.message;

public class PingMessage extends AbstractReliableMessage {
	PingMessage() {
		super(Messages.Type.PING, Messages.QoS.MOST_ONCE);
	}

	public PingMessage(String messageId) {
		super(Messages.Type.PING, Messages.QoS.MOST_ONCE, messageId, null, Messages.MDS_ID, Messages.ALL_APP_SCOPE, "PING");
	}

	@Override
	AbstractReliableMessage copy() {
		return new PingMessage(messageId);
	}

	@Override
	public boolean requiresAuthentication() {
		return false;
	}

	@Override
	public String getMessageTypeAsString() {
		return "PingMessage";
	}
}
