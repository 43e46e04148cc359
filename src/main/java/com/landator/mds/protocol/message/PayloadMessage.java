/*
 * Carries an application payload string together with its content type, time-to-live and a flag
 * saying whether authentication is needed. It sits on the reliable-message base with the fixed
 * type code PAYLOAD. The public constructors fill every field. The package-private one leaves them
 * at their defaults so PayloadMessageSerializer can set them after parsing JSON.
 */
package com.landator.mds.protocol.message;

public final class PayloadMessage extends AbstractReliableMessage {
	String payloadType;
	String payload;
	/**
	 * These defaults (ttl -1, reqAuth true) stay in place only when an instance is built through
	 * the no-arg constructor and the fields are not overwritten.
	 */
	long ttl = -1L;
	boolean reqAuth = true;

	public static final String DEFAULT_PAYLOAD_TYPE = "text/plain";

	/**
	 * Used by PayloadMessageSerializer.deserialize, which then sets the base fields and the
	 * payload fields from JSON.
	 */
	PayloadMessage() {
		super(Messages.Type.PAYLOAD);
	}

	public PayloadMessage(int qos, String messageId, String from, String to, String appId, String collapseKey, String payload, String payloadType, long ttl, boolean reqAuthentication) {
		super(Messages.Type.PAYLOAD, qos, messageId, from, to, appId, collapseKey);
		this.payload = payload;
		this.payloadType = payloadType;
		this.ttl = ttl;
		this.reqAuth = reqAuthentication;
	}

	public PayloadMessage(int qos, String messageId, String from, String to, String appId, String payload) {
		// Short form: no collapse key, type "text/plain", ttl -1 and authentication required.
		this(qos, messageId, from, to, appId, null, payload, DEFAULT_PAYLOAD_TYPE, -1L, true);
	}

	@Override
	PayloadMessage copy() {
		return new PayloadMessage(qos, messageId, from, to, appId, collapseKey, payload, payloadType, ttl, reqAuth);
	}

	public String getPayload() {
		return payload;
	}

	public String getPayloadType() {
		return payloadType;
	}

	public long getTtl() {
		return ttl;
	}

	@Override
	public boolean requiresAuthentication() {
		return reqAuth;
	}

	@Override
	public String getMessageTypeAsString() {
		return "PayloadMessage";
	}

	@Override
	public void validate() throws IllegalStateException {
		// The base checks run first, so their failures are reported before any payload check.
		super.validate();

		if (payload == null || payloadType == null) {
			throw new IllegalStateException("payload or payloadType is null");
		}
	}

	@Override
	public boolean equals(Object o) {
		if (this == o) return true;
		if (o == null || getClass() != o.getClass()) return false;
		if (!super.equals(o)) return false;

		PayloadMessage that = (PayloadMessage) o;

		if (payload != null ? !payload.equals(that.payload) : that.payload != null) return false;
		if (payloadType != null ? !payloadType.equals(that.payloadType) : that.payloadType != null) return false;

		return true;
	}

	@Override
	public int hashCode() {
		// Mixes the same two fields that equals compares, so equal messages get equal hash codes.
		int result = super.hashCode();
		result = 31 * result + (payload != null ? payload.hashCode() : 0);
		result = 31 * result + (payloadType != null ? payloadType.hashCode() : 0);
		return result;
	}
}
