/*
 * Turns a PayloadMessage into JSON and back. It lets AbstractReliableMessageSerializer handle the
 * shared reliable fields, then adds or reads the four payload fields under the keys declared here.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class PayloadMessageSerializer implements BaseMessageSerializer<PayloadMessage> {
	static final String PAYLOAD = "payload";
	static final String PAYLOAD_TYPE = "payloadType";
	static final String TTL = "ttl";
	static final String REQ_AUTH = "reqAuth";

	@Override
	public JSONObject serialize(PayloadMessage message) {
		JSONObject out = AbstractReliableMessageSerializer.get().serialize(message, new JSONObject());
		out.put(PAYLOAD_TYPE, message.payloadType);
		out.put(PAYLOAD, message.payload);
		out.put(TTL, message.ttl);
		out.put(REQ_AUTH, message.reqAuth);
		return out;
	}

	@Override
	public PayloadMessage deserialize(JSONObject json) {
		PayloadMessage out = (PayloadMessage) AbstractReliableMessageSerializer.get().deserialize(json, new PayloadMessage());
		out.payloadType = (String) json.get(PAYLOAD_TYPE);
		out.payload = (String) json.get(PAYLOAD);
		// Casting to Number accepts any numeric JSON value, such as a Long from a parser. ttl and
		// reqAuth must be present: a missing key gives null, and the unboxing then throws
		// NullPointerException.
		out.ttl = ((Number) json.get(TTL)).longValue();
		out.reqAuth = (Boolean) json.get(REQ_AUTH);
		return out;
	}
}
