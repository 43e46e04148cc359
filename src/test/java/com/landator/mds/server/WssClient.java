/*
 * Test client for the server's wss endpoint, built on the JDK WebSocket with trust taken from
 * mds.jks. Incoming text frames are joined, deserialized and queued for next(). When autoReply is
 * on, onText first sends the client's part of the QoS 1 and QoS 2 handshakes. Static helpers give
 * the settings, a free port and the SSL context shared by tests and client.
 */
package com.landator.mds.server;

import static org.junit.jupiter.api.Assertions.assertTrue;
import static org.junit.jupiter.api.Assertions.fail;

import com.landator.commons.util.config.PropertiesLoader;
import com.landator.mds.protocol.message.AbstractMessage;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.AcknowledgedMessage;
import com.landator.mds.protocol.message.CompletedMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.protocol.message.ReleasedMessage;
import com.landator.mds.server.message.MdsMessageSerializerProviderImpl;

import java.io.InputStream;
import java.net.ServerSocket;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.WebSocket;
import java.security.KeyStore;
import java.util.Properties;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.CompletionStage;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/**
 * A wss client as the server's users have one: it trusts the shipped certificate, and unless told
 * otherwise it does its side of QoS 1 and 2 for what it receives and sends.
 */
class WssClient implements WebSocket.Listener {

	static final MdsMessageSerializerProviderImpl SERIALIZERS = new MdsMessageSerializerProviderImpl();

	/**
	 * Filled on the listener thread and read by the test thread.
	 */
	final BlockingQueue<AbstractMessage> received = new LinkedBlockingQueue<>();
	/**
	 * Completed with the close status code, or with -1 on error.
	 */
	final CompletableFuture<Integer> closed = new CompletableFuture<>();
	final WebSocket webSocket;
	boolean autoReply = true;
	/**
	 * Collects the fragments of one text message until its last part arrives.
	 */
	private final StringBuilder text = new StringBuilder();

	WssClient(int port) throws Exception {
		// Blocks up to 10 s until the wss handshake is done.
		webSocket = HttpClient.newBuilder().sslContext(trustingShippedCertificate()).build()
				.newWebSocketBuilder().buildAsync(URI.create("wss://localhost:" + port + "/"), this)
				.get(10, TimeUnit.SECONDS);
	}

	/** The "mds" settings on a free port. */
	static Properties settings() throws Exception {
		Properties properties = PropertiesLoader.load("mds");
		properties.setProperty("mds.port", String.valueOf(freePort()));
		return properties;
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed before the number is used.
		try (ServerSocket socket = new ServerSocket(0)) {
			return socket.getLocalPort();
		}
	}

	static int port(Properties properties) {
		return Integer.parseInt(properties.getProperty("mds.port"));
	}

	static SSLContext trustingShippedCertificate() throws Exception {
		KeyStore keyStore = KeyStore.getInstance("JKS");
		try (InputStream in = WssClient.class.getClassLoader().getResourceAsStream("mds.jks")) {
			keyStore.load(in, "mds-keystore".toCharArray());
		}
		TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trust.init(keyStore);
		SSLContext context = SSLContext.getInstance("TLS");
		// No key managers are given, so the client presents no certificate and trusts only what
		// mds.jks holds.
		context.init(null, trust.getTrustManagers(), null);
		return context;
	}

	void send(AbstractMessage message) {
		sendText(SERIALIZERS.get().serialize(message));
	}

	/**
	 * The JDK WebSocket allows one send in flight at a time. synchronized with join() keeps
	 * test-thread sends and listener-thread auto-replies from overlapping.
	 */
	synchronized void sendText(String json) {
		webSocket.sendText(json, true).join();
	}

	/** The next message received, of any type. */
	AbstractMessage next() throws InterruptedException {
		AbstractMessage message = received.poll(10, TimeUnit.SECONDS);
		if (message == null) {
			fail("nothing received");
		}
		return message;
	}

	/** The first message of the given type, received or still to come; the others stay queued. */
	<T extends AbstractMessage> T next(Class<T> type) throws InterruptedException {
		// Scans the queue every 20 ms for up to 500 rounds, about 10 s. It takes the first message
		// of the type and leaves the rest in order.
		for (int i = 0; i < 500; i++) {
			for (AbstractMessage message : received) {
				if (type.isInstance(message) && received.remove(message)) {
					return type.cast(message);
				}
			}
			Thread.sleep(20);
		}
		return fail("no " + type.getSimpleName() + " received");
	}

	void assertClosedWithin(long seconds) throws Exception {
		closed.get(seconds, TimeUnit.SECONDS);
		assertTrue(closed.isDone());
	}

	@Override
	public CompletionStage<?> onText(WebSocket webSocket, CharSequence data, boolean last) {
		text.append(data);
		if (last) {
			AbstractMessage message = SERIALIZERS.get().deserialize(text.toString());
			text.setLength(0);
			// The reply is sent before the message is queued, so once a test holds a message, the
			// client's answer is already out.
			if (autoReply) {
				reply(message);
			}
			received.add(message);
		}
		// Asks for the next frame; without this the listener receives nothing more.
		webSocket.request(1);
		return null;
	}

	private void reply(AbstractMessage message) {
		// Released and Received are checked before QoS, so they are answered as handshake steps. A
		// message at QoS 0 gets no reply.
		if (message instanceof ReleasedMessage) {
			send(new CompletedMessage(((ReleasedMessage) message).getMessageId()));
		} else if (message instanceof ReceivedMessage) {
			send(Messages.builder().releasedMessage().targetMessageId(((ReceivedMessage) message).getTargetMessageId()).build());
		} else if (message.getQoS() == Messages.QoS.LEAST_ONCE) {
			send(new AcknowledgedMessage(((AbstractReliableMessage) message).getMessageId()));
		} else if (message.getQoS() == Messages.QoS.EXACTLY_ONCE) {
			send(new ReceivedMessage(((AbstractReliableMessage) message).getMessageId()));
		}
	}

	@Override
	public CompletionStage<?> onClose(WebSocket webSocket, int statusCode, String reason) {
		closed.complete(statusCode);
		return null;
	}

	@Override
	public void onError(WebSocket webSocket, Throwable error) {
		closed.complete(-1);
	}

	void close() {
		webSocket.sendClose(WebSocket.NORMAL_CLOSURE, "").join();
	}
}
