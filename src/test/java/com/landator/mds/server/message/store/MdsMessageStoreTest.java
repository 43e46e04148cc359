/*
 * Runs one shared set of checks against the in-memory store and the Mongo-backed store, both
 * driven by a clock the test sets by hand. A local Mongo server from MongoStandIn is started once
 * on a free port before the tests and shut down after them. behavesAsAStore starts the given store
 * and records listener events, then steps the clock while putting, querying, changing state,
 * moving, deleting and collapsing messages. It always ends by wiping and stopping the store, even
 * when an assertion fails.
 */
package com.landator.mds.server.message.store;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landator.commons.TimeProvider;
import com.landator.commons.data.cursor.Cursors;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.log.SilentLoggerFactory;
import com.landator.commons.mongo.MongoClientFactory;
import com.landator.commons.serialize.ObjectMapperProvider;
import com.landator.mds.message.store.MessageStore.MessageState;
import com.landator.mds.message.store.MessageStore.Queue;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.PayloadMessage;

import de.bwaldvogel.mongo.MongoServer;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;

import mongostub.MongoStandIn;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * One body run against both stores; the Mongo one on the stand-in.
 */
class MdsMessageStoreTest {

	static MongoServer mongo;
	static String mongoAddress;
	/**
	 * The clock reads this field on every call, so each assignment to now sets the time the store
	 * sees for the calls that follow.
	 */
	long now;
	final TimeProvider clock = () -> now;

	@BeforeAll
	static void startMongo() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed right away so the Mongo
		// server can bind that port.
		try (ServerSocket socket = new ServerSocket(0)) {
			mongoAddress = "localhost:" + socket.getLocalPort();
		}
		mongo = MongoStandIn.start(mongoAddress, "mds", "secret");
	}

	@AfterAll
	static void stopMongo() {
		mongo.shutdownNow();
	}

	@Test
	void inMemoryStore() {
		behavesAsAStore(new InMemMdsMessageStore(clock, new SilentLoggerFactory()));
	}

	@Test
	void mongoStore() {
		behavesAsAStore(new MongoMdsMessageStore(clock, new SilentLoggerFactory(), new ObjectMapperProvider(),
				new MongoClientFactory(), mongoAddress, "mds", "mds", "secret"));
	}

	static PayloadMessage payload(String id, String to, String appId, String collapseKey) {
		// The body is built from the id, so message "a" carries "text a" and equal ids give equal
		// messages.
		return new PayloadMessage(1, id, "sender", to, appId, collapseKey, "text " + id, "text/plain", -1L, true);
	}

	/**
	 * A TreeSet makes the comparison ignore both the order the cursor returns messages in and any
	 * repeated ids.
	 */
	static Set<String> ids(ForwardCursor<AbstractReliableMessage> cursor) {
		Set<String> ids = new TreeSet<>();
		for (AbstractReliableMessage message : Cursors.asList(cursor)) {
			ids.add(message.getMessageId());
		}
		return ids;
	}

	void behavesAsAStore(MdsMessageStore store) {
		store.start();
		try {
			List<String> changes = new ArrayList<>();
			store.addListener((messageId, queue, state) -> changes.add(messageId + " " + queue + " " + state));

			now = 1000;
			PayloadMessage a = payload("a", "dev", "app1", null);
			store.put(a, Queue.IN);
			now = 2000;
			store.put(payload("b", "dev", "app2", null), Queue.OUT);
			store.put(payload("c", "other", "app1", null), Queue.OUT);

			assertEquals(a, store.find("a").get());
			assertEquals(a, store.find("a", Queue.IN).get());
			assertFalse(store.find("a", Queue.OUT).isPresent());
			assertTrue(store.isStored("b", Queue.OUT));
			assertFalse(store.isStored("b", Queue.IN));

			assertEquals(Set.of("b", "c"), ids(store.findAll(Queue.OUT, MessageState.STORED)));
			assertEquals(2, store.count(Queue.OUT, MessageState.STORED));
			// A null appId matches every app of "dev", so only "b" is found; "c" goes to "other".
			assertEquals(Set.of("b"), ids(store.findAll("dev", null, Queue.OUT, MessageState.STORED)));
			assertEquals(Set.of(), ids(store.findAll("dev", "app1", Queue.OUT, MessageState.STORED)));
			assertEquals(1, store.count("dev", "app2", Queue.OUT, MessageState.STORED));
			assertTrue(store.hasMessages("other", "app1", Queue.OUT, MessageState.STORED));
			assertFalse(store.hasMessages(Queue.OUT, MessageState.DELIVERED));

			// The cutoff counts as included: "a" was put at 1000 and is found with 1000, while "b"
			// and "c", put at 2000, are missed with 1999.
			assertEquals(Set.of("a"), ids(store.findAllOlderThan(Queue.IN, MessageState.STORED, 1000)));
			assertEquals(Set.of(), ids(store.findAllOlderThan(Queue.OUT, MessageState.STORED, 1999)));
			assertEquals(Set.of("b"), ids(store.findAllOlderThan("dev", null, Queue.OUT, MessageState.STORED, 2000)));
			assertTrue(store.hasMessagesOlderThan("dev", "app2", Queue.OUT, MessageState.STORED, 2000));
			assertFalse(store.hasMessagesOlderThan(Queue.OUT, MessageState.STORED, 1999));

			// Clearing here means the check on changes sees only the events from setState and
			// moveToOutQueue, in that order.
			changes.clear();
			now = 3000;
			store.setState("a", Queue.IN, MessageState.PROCESSED);
			assertEquals(1, store.count(Queue.IN, MessageState.PROCESSED));
			assertEquals(Set.of("a"), ids(store.findAllOlderThan(Queue.IN, MessageState.PROCESSED, 3000)));
			store.moveToOutQueue("a");
			assertTrue(store.isStored("a", Queue.OUT));
			assertEquals(List.of("a IN PROCESSED", "a OUT STORED"), changes);

			assertTrue(store.delete("a"));
			// A second delete of the same id finds nothing and returns false.
			assertFalse(store.delete("a"));
			assertFalse(store.isStored("a"));

			// All three share collapse key "key": "k3" replaces "k1" for the same recipient "dev",
			// while "k2" for "other" stays.
			store.put(payload("k1", "dev", "app1", "key"), Queue.OUT);
			store.put(payload("k2", "other", "app1", "key"), Queue.OUT);
			store.put(payload("k3", "dev", "app1", "key"), Queue.OUT);
			assertFalse(store.isStored("k1"));
			assertEquals(Set.of("b", "c", "k2", "k3"), ids(store.findAll(Queue.OUT, MessageState.STORED)));

			// A listener that throws makes put itself throw, so listener failures reach the
			// caller.
			store.addListener((messageId, queue, state) -> {
				throw new IllegalStateException("listener failed");
			});
			assertThrows(IllegalStateException.class, () -> store.put(payload("d", "dev", "app1", null), Queue.OUT));
		} finally {
			// Wiping before stopping keeps messages from this run out of the next store that uses
			// the same Mongo server.
			store.deleteAll();
			store.stop();
		}
	}
}
