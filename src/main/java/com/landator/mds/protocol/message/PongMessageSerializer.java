/*
 * Pong messages carry only the reliable base fields, so both directions hand off to
 * AbstractReliableMessageSerializer. deserialize starts from a no-arg PongMessage, whose
 * constructor sets the type and QoS.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class PongMessageSerializer implements BaseMessageSerializer<PongMessage> {
	@Override
	public JSONObject serialize(PongMessage message) {
		return AbstractReliableMessageSerializer.get().serialize(message, new JSONObject());
	}

	@Override
	public PongMessage deserialize(JSONObject json) {
		return (PongMessage) AbstractReliableMessageSerializer.get().deserialize(json, new PongMessage());
	}
}
