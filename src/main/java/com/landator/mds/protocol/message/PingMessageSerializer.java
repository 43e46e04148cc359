/*
 * Ping messages carry only the reliable base fields, so both directions hand off to
 * AbstractReliableMessageSerializer. deserialize starts from a no-arg PingMessage, whose
 * constructor sets the type and QoS.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class PingMessageSerializer implements BaseMessageSerializer<PingMessage> {
	@Override
	public JSONObject serialize(PingMessage message) {
		return AbstractReliableMessageSerializer.get().serialize(message, new JSONObject());
	}

	@Override
	public PingMessage deserialize(JSONObject json) {
		return (PingMessage) AbstractReliableMessageSerializer.get().deserialize(json, new PingMessage());
	}
}
