/*
 * Checks the transport of a booted in-memory server. It covers the start and stop rules and the
 * freeing of the port, answers to ping and keep-alive, and tolerance of unreadable text. It also
 * covers closing idle clients, forgetting clients on disconnect, refusing new ones when told to,
 * and answering a plain HTTPS request.
 */
package com.landator.mds.server;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.common.util.concurrent.Service;
import com.landator.mds.protocol.message.KeepAliveMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.PingMessage;
import com.landator.mds.protocol.message.PongMessage;
import com.landator.mds.server.transport.device.ClientManager;

import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class TransportTest extends InMemServerTest {

	@Test
	void embeddingBootsOnceAndFreesThePort() throws Exception {
		assertSame(Service.State.RUNNING, mds.getMdsService().getTransportService().state());
		// A second bootup on a running server throws, and so does shutdown on one never booted.
		assertEquals("MDS already started.", assertThrows(RuntimeException.class, mds::bootup).getMessage());

		SolidMds notStarted = SolidMds.InMem.createInstance(WssClient.settings());
		assertEquals("MDS is not running.", assertThrows(RuntimeException.class, notStarted::shutdown).getMessage());

		mds.shutdown();
		// Binding the port again shows that shutdown released it.
		try (ServerSocket socket = new ServerSocket(WssClient.port(settings))) {
			assertTrue(socket.isBound());
		}
		// Booted again so the shutdown after each test has a running server to stop.
		mds = SolidMds.InMem.createInstance(settings);
		mds.bootup();
	}

	@Test
	void pingIsAnsweredAndKeepAliveIsNot() throws Exception {
		WssClient client = connect();
		client.send(new KeepAliveMessage());
		client.send(Messages.builder().pingMessage().build());
		// next() takes the first message of any type, so an answer to the keep-alive sent first
		// would fail this.
		assertInstanceOf(PongMessage.class, client.next());
	}

	@Test
	void unreadableTextIsDroppedAndTheChannelStaysOpen() throws Exception {
		WssClient client = connect();
		client.sendText("not json");
		client.sendText("{\"messageType\":99}");
		// Neither bad text is answered or closes the channel, so the ping still gets the first
		// reply.
		client.send(new PingMessage("p1"));
		assertInstanceOf(PongMessage.class, client.next());
	}

	@Test
	void idleClientIsClosedAfterFourKeepAliveIntervals() throws Exception {
		long keepAlive = Messages.KEEP_ALIVE;
		// Set after bootup and restored in finally. The client sends nothing, and the test expects
		// it closed within 10 s, but not before 3000 ms.
		Messages.KEEP_ALIVE = 1000;
		try {
			WssClient client = connect();
			long start = System.nanoTime();
			client.assertClosedWithin(10);
			assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 3000);
		} finally {
			Messages.KEEP_ALIVE = keepAlive;
		}
	}

	@Test
	void disconnectForgetsTheClientAndStoppingRefusesNewOnes() throws Exception {
		WssClient client = connect();
		client.send(new PingMessage("p1"));
		client.next(PongMessage.class);
		assertEquals(1, instance(ClientManager.class).getClients().size());

		client.close();
		client.assertClosedWithin(5);
		// Removal may lag the close, so the list is polled up to 50 times at 100 ms.
		for (int i = 0; i < 50 && !instance(ClientManager.class).getClients().isEmpty(); i++) {
			Thread.sleep(100);
		}
		assertTrue(instance(ClientManager.class).getClients().isEmpty());

		mds.getMdsService().getTransportService().setAllowNewConnections(false);
		// With new connections off, the handshake still completes, but the server closes the
		// socket and records no client.
		connect().assertClosedWithin(5);
		assertTrue(instance(ClientManager.class).getClients().isEmpty());
	}

	@Test
	void requestThatIsNoUpgradeIsRefused() throws Exception {
		HttpResponse<String> response = HttpClient.newBuilder().sslContext(WssClient.trustingShippedCertificate()).build()
				.send(HttpRequest.newBuilder(URI.create("https://localhost:" + WssClient.port(settings) + "/")).build(),
						HttpResponse.BodyHandlers.ofString());
		assertEquals(400, response.statusCode());
	}
}
