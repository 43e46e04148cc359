/*
 * Drives the message protocol end to end through WssClient connections. One connection logs in as
 * the app server with the secret from the settings, and devices log in or register through it,
 * with the test answering each delegated request on the app server's behalf. Payloads then travel
 * both ways at QoS 0, 1 and 2. The store is polled until empty to show that each handshake
 * finished.
 */
package com.landator.mds.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AcknowledgedMessage;
import com.landator.mds.protocol.message.ClientAuthenticateRequestDelegateMessage;
import com.landator.mds.protocol.message.ClientAuthenticateResponseMessage;
import com.landator.mds.protocol.message.ClientRegisterRequestDelegateMessage;
import com.landator.mds.protocol.message.ClientRegisterResponseMessage;
import com.landator.mds.protocol.message.CompletedMessage;
import com.landator.mds.protocol.message.DeniedMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.PayloadMessage;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.protocol.message.ReleasedMessage;
import com.landator.mds.protocol.message.ServerAuthenticateResponseMessage;
import com.landator.mds.protocol.message.ServerMessages;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientDescriptor;
import com.landator.mds.server.transport.device.ClientManager;

import java.util.Map;

import org.junit.jupiter.api.Test;

/**
 * Over wss against the in-memory server: one client is the app server, the others are devices.
 */
class MessageFlowTest extends InMemServerTest {

	static final String SERVER_ID = "appserver";
	static final String APP = "app1";

	/**
	 * Sends the server login and waits for its response; other messages stay queued.
	 */
	ServerAuthenticateResponseMessage serverLogin(WssClient client, String secret) throws Exception {
		client.send(ServerMessages.builder().serverAuthenticateRequestMessage().from(SERVER_ID).secretAuthKey(secret).build());
		return client.next(ServerAuthenticateResponseMessage.class);
	}

	WssClient appServer() throws Exception {
		WssClient server = connect();
		assertEquals(Messages.ResponseCode.SUCCESS, serverLogin(server, settings.getProperty("server.secretAuthKey")).getResponseCode());
		return server;
	}

	/** A device that logs in through the app server, which answers with the given code. */
	WssClient device(WssClient server, String deviceId, int responseCode) throws Exception {
		// The device's request reaches the app server as a delegate request. The answer carries
		// back that request's tempSecurityId together with the chosen response code.
		WssClient device = connect();
		device.send(Messages.builder().clientAuthenticateRequestMessage().from(deviceId).to(SERVER_ID).appId(APP)
				.securityMethod("token").build());
		ClientAuthenticateRequestDelegateMessage request = server.next(ClientAuthenticateRequestDelegateMessage.class);
		assertEquals(deviceId, request.getDeviceId());
		server.send(ServerMessages.builder().clientAuthenticateResponseDelegateMessage().from(SERVER_ID).appId(APP)
				.securityMethod("token").responseCode(responseCode).deviceId(deviceId)
				.tempSecurityId(request.getTempSecurityId()).build());
		// The device gets whatever code the app server chose, so a DENIED call returns a device
		// that is not logged in.
		assertEquals(responseCode, device.next(ClientAuthenticateResponseMessage.class).getResponseCode());
		return device;
	}

	static PayloadMessage payload(int qos, String from, String to, String text) {
		return Messages.builder().payloadMessage().qos(qos).from(from).to(to).appId(APP).payload(text).build();
	}

	void awaitStoreEmpty() throws InterruptedException {
		MdsMessageStore store = instance(MdsMessageStore.class);
		// Starts at -1 so at least one count is taken. The loop sums every queue and state every
		// 50 ms, up to 100 rounds, and stops on the first zero.
		int stored = -1;
		for (int i = 0; i < 100 && stored != 0; i++) {
			Thread.sleep(50);
			stored = 0;
			for (MessageStore.Queue queue : MessageStore.Queue.values()) {
				for (MessageStore.MessageState state : MessageStore.MessageState.values()) {
					stored += store.count(queue, state);
				}
			}
		}
		assertEquals(0, stored);
	}

	@Test
	void serverLoginWithTheSecretSucceedsAndOtherwiseIsDenied() throws Exception {
		appServer();
		// The login records the connection in ClientManager as a SERVER client under its id.
		assertSame(ClientDescriptor.ClientType.SERVER,
				instance(ClientManager.class).findClientByServerId(SERVER_ID).get().getClientType());

		assertEquals(Messages.ResponseCode.DENIED, serverLogin(connect(), "wrong").getResponseCode());
	}

	@Test
	void deviceRegistersThroughTheAppServer() throws Exception {
		WssClient server = appServer();
		WssClient device = connect();
		device.send(Messages.builder().clientRegisterRequestMessage().to(SERVER_ID).appId(APP).securityMethod("token")
				.properties(Map.of("model", "m1")).build());

		ClientRegisterRequestDelegateMessage request = server.next(ClientRegisterRequestDelegateMessage.class);
		// The device sent no from. The app server gets a temporary id with this prefix, and its
		// response carries that id back with the new device id.
		assertTrue(request.getTempSecurityId().startsWith("TempSecId//"));
		assertEquals(Map.of("model", "m1"), request.getProperties());
		server.send(ServerMessages.builder().clientRegisterResponseDelegateMessage().from(SERVER_ID).appId(APP)
				.securityMethod("token").responseCode(Messages.ResponseCode.SUCCESS)
				.tempSecurityId(request.getTempSecurityId()).newDeviceId("device-1").build());

		ClientRegisterResponseMessage response = device.next(ClientRegisterResponseMessage.class);
		assertEquals("device-1", response.getNewDeviceId());
		assertEquals(Messages.ResponseCode.SUCCESS, response.getResponseCode());
	}

	@Test
	void deviceLoginDecidesWhetherItMaySend() throws Exception {
		WssClient server = appServer();
		WssClient device = device(server, "device-1", Messages.ResponseCode.SUCCESS);
		device.send(payload(1, "device-1", SERVER_ID, "hello"));
		assertEquals("hello", server.next(PayloadMessage.class).getPayload());

		WssClient refused = device(server, "device-2", Messages.ResponseCode.DENIED);
		PayloadMessage payload = payload(1, "device-2", SERVER_ID, "hello");
		refused.send(payload);
		// A device whose login was denied may not send: its payload is answered with a
		// DeniedMessage naming that payload's id.
		assertEquals(payload.getMessageId(), refused.next(DeniedMessage.class).getTargetMessageId());
	}

	@Test
	void payloadsAreDeliveredWithEachQoS() throws Exception {
		WssClient server = appServer();
		WssClient device = device(server, "device-1", Messages.ResponseCode.SUCCESS);

		server.send(payload(0, SERVER_ID, "device-1", "zero"));
		assertEquals("zero", device.next(PayloadMessage.class).getPayload());

		PayloadMessage one = payload(1, "device-1", SERVER_ID, "one");
		// Emptied so that next(...) can only match messages that arrive after this send.
		device.received.clear();
		device.send(one);
		assertEquals(one.getMessageId(), device.next(AcknowledgedMessage.class).getTargetMessageId());
		assertEquals(one, server.next(PayloadMessage.class));

		PayloadMessage two = payload(2, SERVER_ID, "device-1", "two");
		server.received.clear();
		server.send(two);
		// QoS 2 from the app server: the MDS answers Received, the client auto-replies Released,
		// and the MDS sends Completed. The device gets the payload, auto-replies Received, then
		// gets Released and answers Completed.
		assertEquals(two.getMessageId(), server.next(ReceivedMessage.class).getTargetMessageId());
		server.next(CompletedMessage.class);
		assertEquals(two, device.next(PayloadMessage.class));
		assertEquals(two.getMessageId(), device.next(ReleasedMessage.class).getTargetMessageId());
		// Every handshake above has finished, so nothing is left in any queue of the store.
		awaitStoreEmpty();

		// Replies are off so the device can refuse the QoS 1 payload with a DeniedMessage instead
		// of acknowledging it. The store empties after the denial too.
		device.autoReply = false;
		PayloadMessage denied = payload(1, SERVER_ID, "device-1", "denied");
		server.send(denied);
		device.next(PayloadMessage.class);
		device.send(new DeniedMessage(denied.getMessageId()));
		awaitStoreEmpty();
	}

	@Test
	void storedPayloadReachesTheDeviceAtLoginAndUnacknowledgedOnesAreResent() throws Exception {
		long retryTimeout = Messages.RETRY_TIMEOUT;
		// A short retry timeout makes an unacknowledged payload come back within the test. The
		// server is rebuilt after the change, and the old value is restored in finally.
		Messages.RETRY_TIMEOUT = 1000;
		try {
			mds.shutdown();
			mds = SolidMds.InMem.createInstance(settings);
			mds.bootup();
			WssClient server = appServer();
			// device-1 is not connected yet, so the MDS holds the QoS 1 payload and acknowledges
			// it to the app server.
			server.send(payload(1, SERVER_ID, "device-1", "stored"));
			server.next(AcknowledgedMessage.class);

			WssClient device = device(server, "device-1", Messages.ResponseCode.SUCCESS);
			assertEquals("stored", device.next(PayloadMessage.class).getPayload());

			device.autoReply = false;
			PayloadMessage payload = payload(1, SERVER_ID, "device-1", "again");
			server.send(payload);
			assertEquals(payload, device.next(PayloadMessage.class));
			// With no acknowledgement from the device, the same payload arrives a second time
			// after the retry timeout.
			assertEquals(payload, device.next(PayloadMessage.class));
		} finally {
			Messages.RETRY_TIMEOUT = retryTimeout;
		}
	}
}
