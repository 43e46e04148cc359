/*
 * Round-trips one message of each type through the server's serializer. Each must read back equal
 * and write again to the same JSON. The set of types covered must match the union of the client
 * and server registries. A second test checks the errors raised for text that is not a readable
 * message.
 */
package com.landator.mds.server.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.AcknowledgedMessage;
import com.landator.mds.protocol.message.CompletedMessage;
import com.landator.mds.protocol.message.DeniedMessage;
import com.landator.mds.protocol.message.KeepAliveMessage;
import com.landator.mds.protocol.message.MessageSerializerProvider;
import com.landator.mds.protocol.message.MessageSerializers;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.PayloadMessage;
import com.landator.mds.protocol.message.PingMessage;
import com.landator.mds.protocol.message.PongMessage;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.protocol.message.ServerMessageSerializers;
import com.landator.mds.protocol.message.ServerMessages;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;

import org.json.simple.parser.JSONParser;
import org.json.simple.parser.ParseException;
import org.junit.jupiter.api.Test;

class MdsMessageSerializerProviderImplTest {

	final MessageSerializerProvider.Serializer serializer = new MdsMessageSerializerProviderImpl().get();
	final Map<String, String> properties = Map.of("key", "value");

	@Test
	void everyRegisteredTypeIsWrittenAndReadBack() throws Exception {
		// One entry per type. Adding a serializer without adding a message here makes the final
		// set comparison fail.
		List<AbstractMessage> messages = List.of(
				new AcknowledgedMessage("t1"),
				new ReceivedMessage("t1"),
				Messages.builder().releasedMessage().targetMessageId("t1").from("a").to("b").appId("app").build(),
				new CompletedMessage("t1"),
				new DeniedMessage("t1"),
				new KeepAliveMessage(),
				new PingMessage("m1"),
				new PongMessage("m1"),
				new PayloadMessage(2, "m1", "a", "b", "app", "ck", "data", "text/plain", 60L, false),
				Messages.builder().clientRegisterRequestMessage().to("srv").appId("app").properties(properties)
						.securityMethod("token").build(),
				Messages.builder().clientRegisterResponseMessage().from("srv").to("tmp").appId("app").properties(properties)
						.securityMethod("token").responseCode(Messages.ResponseCode.SUCCESS).newDeviceId("dev").build(),
				Messages.builder().clientAuthenticateRequestMessage().from("dev").to("srv").appId("app")
						.securityMethod("token").build(),
				Messages.builder().clientAuthenticateResponseMessage().from("srv").to("dev").appId("app")
						.securityMethod("token").responseCode(Messages.ResponseCode.DENIED).build(),
				ServerMessages.builder().clientRegisterRequestDelegateMessage().to("srv").appId("app").properties(properties)
						.securityMethod("token").tempSecurityId("tmp").build(),
				ServerMessages.builder().clientRegisterResponseDelegateMessage().from("srv").appId("app")
						.securityMethod("token").responseCode(Messages.ResponseCode.FAILED).tempSecurityId("tmp").newDeviceId("dev").build(),
				ServerMessages.builder().clientAuthenticateRequestDelegateMessage().to("srv").appId("app").deviceId("dev")
						.securityMethod("token").tempSecurityId("tmp").build(),
				ServerMessages.builder().clientAuthenticateResponseDelegateMessage().from("srv").appId("app")
						.securityMethod("token").responseCode(Messages.ResponseCode.SUCCESS).deviceId("dev").tempSecurityId("tmp").build(),
				ServerMessages.builder().serverAuthenticateRequestMessage().from("srv").secretAuthKey("secret").build(),
				ServerMessages.builder().serverAuthenticateResponseMessage().to("srv").responseCode(Messages.ResponseCode.DENIED).build());

		Set<Integer> types = new TreeSet<>();
		JSONParser parser = new JSONParser();
		for (AbstractMessage message : messages) {
			String json = serializer.serialize(message);
			AbstractMessage back = serializer.deserialize(json);
			// The json text is the failure message, so a failing type shows what was written.
			assertEquals(message, back, json);
			// Writing the read-back message again must give the same JSON. Comparing parsed
			// objects ignores the order of keys.
			assertEquals(parser.parse(json), parser.parse(serializer.serialize(back)), json);
			// Collects the types actually exercised, for the comparison with the registries.
			types.add(message.getMessageType());
		}
		// Sorted sets, so a mismatch lists the types in order.
		Set<Integer> registered = new TreeSet<>(MessageSerializers.get().keySet());
		registered.addAll(ServerMessageSerializers.get().keySet());
		// Fails both when a registered type has no message above and when a message's type is
		// registered in neither set.
		assertEquals(registered, types);
	}

	@Test
	void unreadableJsonIsRefused() {
		// Syntax errors surface as a RuntimeException wrapping the parser's ParseException.
		assertInstanceOf(ParseException.class, assertThrows(RuntimeException.class, () -> serializer.deserialize("{no json")).getCause());
		// Well-formed JSON is refused in three ways, each with an IllegalArgumentException. It may
		// not be an object, it may lack messageType, or it may carry a type with no serializer.
		assertEquals("Expected JSONObject but found org.json.simple.JSONArray",
				assertThrows(IllegalArgumentException.class, () -> serializer.deserialize("[1]")).getMessage());
		assertEquals("Illegal message JSON. Does not contain messageType.",
				assertThrows(IllegalArgumentException.class, () -> serializer.deserialize("{}")).getMessage());
		// Per the expected message, no serializer exists for type 99 in either registry, so the
		// lookup fails.
		assertEquals("No serializer found for message type 99",
				assertThrows(IllegalArgumentException.class, () -> serializer.deserialize("{\"messageType\":99}")).getMessage());
	}
}
