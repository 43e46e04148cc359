/*
 * Serializes the reliable base fields through AbstractReliableMessageSerializer and then adds the
 * target id. The target id goes under the same JSON key that targeting messages use, even though
 * ReleasedMessage is not built on the targeting base.
 */
package com.landator.mds.protocol.message;

import org.json.simple.JSONObject;

class ReleasedMessageSerializer implements BaseMessageSerializer<ReleasedMessage> {
	@Override
	public JSONObject serialize(ReleasedMessage message) {
		JSONObject out = AbstractReliableMessageSerializer.get().serialize(message, new JSONObject());
		out.put(AbstractTargetingMessageSerializer.TARGET_MESSAGE_ID, message.targetMessageId);
		return out;
	}

	@Override
	public ReleasedMessage deserialize(JSONObject json) {
		ReleasedMessage out = (ReleasedMessage) AbstractReliableMessageSerializer.get().deserialize(json, new ReleasedMessage());
		out.targetMessageId = (String) json.get(AbstractTargetingMessageSerializer.TARGET_MESSAGE_ID);
		return out;
	}
}
