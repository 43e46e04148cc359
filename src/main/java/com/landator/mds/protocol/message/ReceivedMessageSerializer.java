/*
 * Received messages carry only the targeting fields, so AbstractTargetingMessageSerializer does
 * all the work. deserialize starts from a no-arg ReceivedMessage, which sets the type code and
 * QoS.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ReceivedMessageSerializer implements BaseMessageSerializer<ReceivedMessage> {
	@Override
	public JSONObject serialize(ReceivedMessage message) {
		return AbstractTargetingMessageSerializer.get().serialize(message, new JSONObject());
	}

	@Override
	public ReceivedMessage deserialize(JSONObject json) {
		return (ReceivedMessage) AbstractTargetingMessageSerializer.get().deserialize(json, new ReceivedMessage());
	}
}
