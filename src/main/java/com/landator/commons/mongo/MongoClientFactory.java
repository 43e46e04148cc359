/*
 * Hands out shared Mongo clients, one per host and database pair, and counts references so the
 * real client closes only when every holder has called close. getClient and each wrapper's close
 * both lock the static INSTANCES map, so lookup, creation, counting and removal each happen as one
 * step.
 */
package com.landator.commons.mongo;

import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.mongodb.MongoClient;
import com.mongodb.MongoClientOptions;
import com.mongodb.MongoCredential;
import com.mongodb.ServerAddress;

import java.net.UnknownHostException;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public class MongoClientFactory {
	private static final Map<String, MongoClientWrapper> INSTANCES = Maps.newConcurrentMap();

	public MongoClient getClient(String mongoHost, String db, String user, String pw) throws UnknownHostException {
		synchronized (INSTANCES) {
			// The key is built only from host and db, e.g. "db1:27017##orders", so a later call
			// with the same pair gets the client built with the first caller's credentials.
			MongoClientWrapper mongoClientWrapper = INSTANCES.get(key(mongoHost, db));
			if (mongoClientWrapper == null) {
				// Up to 100 pooled connections per host, and up to 10 × 100 = 1000 threads may
				// wait for one of them.
				final MongoClientOptions options = new MongoClientOptions.Builder()
						.connectionsPerHost(100)
						.threadsAllowedToBlockForConnectionMultiplier(10)
						.build();
				final MongoCredential mongoCredential = MongoCredential.createMongoCRCredential(user, db, pw.toCharArray());
				mongoClientWrapper = new MongoClientWrapper(mongoHost, mongoCredential, options);
				INSTANCES.put(key(mongoHost, db), mongoClientWrapper);
			} else {
				// A reused wrapper gains one more holder; a new wrapper already starts at 1 from
				// its field initializer.
				mongoClientWrapper.acquire();
			}
			return mongoClientWrapper;
		}
	}

	private void remove(MongoClientWrapper mongoClientWrapper) {
		synchronized (INSTANCES) {
			INSTANCES.values().remove(mongoClientWrapper);
		}
	}

	private final class MongoClientWrapper extends MongoClient {
		protected final String host;
		// the creator holds the first reference
		protected final AtomicInteger refCount = new AtomicInteger(1);

		public MongoClientWrapper(String host, MongoCredential mongoCredential,
				MongoClientOptions options) throws UnknownHostException {
			super(new ServerAddress(host), Lists.newArrayList(mongoCredential), options);
			this.host = host;
		}
		public void acquire() {
			synchronized (refCount) {
				refCount.addAndGet(1);
			}
		}
		@Override
		public void close() {
			// Same lock as getClient, so a close never races an acquire of this wrapper.
			synchronized (INSTANCES) {
				// The last close removes the wrapper from the map before closing the real client,
				// so a later getClient builds a new one instead of returning a closed client.
				if (refCount.decrementAndGet() == 0) {
					MongoClientFactory.this.remove(this);
					super.close();
				}
			}
		}
	}

	private static String key(String mongoHost, String db) {
		return mongoHost + "##" + db;
	}
}
