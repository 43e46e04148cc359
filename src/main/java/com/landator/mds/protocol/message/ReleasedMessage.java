/*
 * A control message that refers to another message through targetMessageId. Unlike the plain
 * targeting messages, it also has its own message id and addressing on the reliable base. Its QoS
 * is fixed at LEAST_ONCE, its collapse key is always null, and it needs no authentication.
 */
package com.landator.mds.protocol.message;

public class ReleasedMessage extends AbstractReliableMessage implements ControlMessage {
	/**
	 * Package-private so ReleasedMessageSerializer can set it directly after deserializing.
	 */
	String targetMessageId;

	ReleasedMessage() {
		super(Messages.Type.RELEASED, Messages.QoS.LEAST_ONCE);
	}

	public ReleasedMessage(String targetMessageId, String messageId, String from, String to, String appId) {
		super(Messages.Type.RELEASED, Messages.QoS.LEAST_ONCE, messageId, from, to, appId, null);
		this.targetMessageId = targetMessageId;
	}

	@Override
	public String getTargetMessageId() {
		return targetMessageId;
	}

	@Override
	public boolean requiresAuthentication() {
		return false;
	}

	@Override
	public String getMessageTypeAsString() {
		return "ReleasedMessage";
	}

	@Override
	public void validate() throws IllegalStateException {
		// The base checks come first. A released message is valid only when it names the message
		// it refers to.
		super.validate();

		if (targetMessageId == null) {
			throw new IllegalStateException("targetMessageId is null");
		}
	}

	@Override
	ReleasedMessage copy() {
		return new ReleasedMessage(targetMessageId, messageId, from, to, appId);
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		ReleasedMessage that = (ReleasedMessage) o;

		if (!targetMessageId.equals(that.targetMessageId)) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Uses the same extra field as equals, and targetMessageId must likewise be non-null.
		int result = super.hashCode();
		result = 31 * result + targetMessageId.hashCode();
		return result;
	}
}
