/*
 * Stores reliable messages as Entry documents in one MongoDB collection, and serves queue and
 * state lookups, duplicate detection by collapse key, state changes and deletes. start() must run
 * before any other call: it opens the client, picks the database, wraps the collection with a
 * Jackson mapper and creates indexes on queue, state and last-changed timestamp. stop() closes the
 * client. Typed queries and inserts go through the Jackson-wrapped collection. Existence checks,
 * state updates and deletes use the raw DBCollection, fetched by the same name. setState and
 * moveToOutQueue call the base class's notifyChanged only when a document was actually matched.
 */
package com.landator.mds.message.store;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;
import com.mongodb.BasicDBObject;
import com.mongodb.DB;
import com.mongodb.DBCollection;
import com.mongodb.Mongo;
import com.mongodb.QueryBuilder;
import com.mongodb.WriteConcern;
import com.mongodb.WriteResult;
import com.landator.commons.TimeProvider;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.data.cursor.MongoForwardCursor;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.commons.mongo.MongoClientFactory;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import org.mongojack.DBCursor;
import org.mongojack.DBQuery;
import org.mongojack.JacksonDBCollection;

public class MongoMessageStore extends AbstractMessageStore {
    /**
     * Top-level document field names. The message.* names below use dotted paths into the nested
     * stored message, and checkDuplicate matches on them.
     */
    protected static final String ID = "_id";
	protected static final String TO = "toId";
	protected static final String APP_ID = "appId";
    protected static final String QUEUE = "queue";
	protected static final String STATE = "state";
	protected static final String LAST_CHANGED_TIMESTAMP = "lastChangedTimestamp";

	protected static final String MESSAGE_FROM = "message.from";
	protected static final String MESSAGE_TO = "message.to";
	protected static final String MESSAGE_COLLAPSE_KEY = "message.collapseKey";
	protected static final String MESSAGE_APP_ID = "message.appId";

	private final ILogger log;
	private final Provider<ObjectMapper> objectMapperProvider;
	private final MongoClientFactory mongoClientFactory;

	private final String mongoIp;
	private final String mongoDb;
	private final String mongoUser;
	private final String mongoPw;

	/**
	 * mongo, db and collection stay null until start() assigns them, and every query and write
	 * method dereferences one of them.
	 */
	private Mongo mongo;
	protected JacksonDBCollection<Entry, String> collection;
	private DB db;

	@Inject
	public MongoMessageStore(final TimeProvider timeProvider, final LoggerFactory loggerFactory,
			final Provider<ObjectMapper> objectMapperProvider, final MongoClientFactory mongoClientFactory,
			@Named("messagestore.mongo.ip") final String mongoIp, @Named("messagestore.mongo.db") final String mongoDb,
			@Named("messagestore.mongo.user") final String mongoUser, @Named("messagestore.mongo.pw") final String mongoPw) {
		super(timeProvider, loggerFactory);
		this.mongoClientFactory = mongoClientFactory;
		log = loggerFactory.createLogger(MongoMessageStore.class);
		this.objectMapperProvider = objectMapperProvider;
		this.mongoIp = mongoIp;
		this.mongoDb = mongoDb;
		this.mongoUser = mongoUser;
		this.mongoPw = mongoPw;
	}

	/**
	 * Both the wrapped collection and getCollection() resolve this name, so overriding it moves
	 * all reads and writes together.
	 */
	protected String getCollectionName() {
		return "messagestore";
	}

	@Override
	public void start() {
		try {
			// Any failure while connecting, wrapping or creating indexes is rethrown as
			// IllegalStateException, so a store that cannot reach its database fails at start
			// rather than on first use.
			this.mongo = mongoClientFactory.getClient(mongoIp, mongoDb, mongoUser, mongoPw);
			this.db = mongo.getDB(mongoDb);

            ObjectMapper mapper = objectMapperProvider.get();
            this.collection = JacksonDBCollection.wrap(db.getCollection(getCollectionName()), Entry.class,
					String.class, mapper);
			// These indexes back the queue-and-state equality filters and the timestamp range used
			// by findOlderThanQuery.
			this.collection.createIndex(new BasicDBObject(QUEUE, 1));
			this.collection.createIndex(new BasicDBObject(STATE, 1));
			this.collection.createIndex(new BasicDBObject(LAST_CHANGED_TIMESTAMP, 1));
			// Applies to writes issued through the wrapped collection, so they wait for server
			// acknowledgement.
			this.collection.setWriteConcern( WriteConcern.ACKNOWLEDGED );
		} catch (final Exception e) {
			throw new IllegalStateException("Failed to connect to message store MongoDB database", e);
		}
	}

	@Override
	public void stop() {
		mongo.close();
	}

	/**
	 * Untyped view of the same collection, used where a BasicDBObject query and a raw count or
	 * WriteResult are enough.
	 */
	private DBCollection getCollection() {
		return db.getCollection(getCollectionName());
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#hasMessages(MessageStore.Queue, MessageState)
	 */
	@Override
	public boolean hasMessages(final Queue queue, final MessageState messageState) {
		// try-with-resources closes the cursor. hasNext only needs the first match, so no full
		// count is taken.
		try (DBCursor<Entry> cursor = collection.find(findByQueueAndStateQuery(queue, messageState))) {
			return cursor.hasNext();
		}
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#hasMessagesOlderThan(MessageStore.Queue, MessageState, long)
	 */
	@Override
	public boolean hasMessagesOlderThan(final Queue queue, final MessageState messageState,
			final long lastChangedTimestamp) {
		try (DBCursor<Entry> cursor = collection.find(findOlderThanQuery(queue, messageState, lastChangedTimestamp))) {
			return cursor.hasNext();
		}
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#count(MessageStore.Queue, MessageState)
	 */
	@Override
	public int count(final Queue queue, final MessageState messageState) {
		return collection.find(findByQueueAndStateQuery(queue, messageState)).count();
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#findAll(MessageStore.Queue, MessageState)
	 */
	@Override
	public ForwardCursor<AbstractReliableMessage> findAll(final Queue queue, final MessageState messageState) {
		return wrap(collection.find(findByQueueAndStateQuery(queue, messageState)));
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#isStored(String)
	 */
	@Override
	public boolean isStored(final String messageId) {
		// _id is unique, so the count can only be 0 or 1.
		return getCollection().find(new BasicDBObject(ID, messageId)).limit(1).count() == 1;
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#isStored(String, MessageStore.Queue)
	 */
	@Override
	public boolean isStored(final String messageId, final Queue queue) {
		// Matches only if the message is currently in the given queue. The queue is compared by
		// its enum name, which is how setState and moveToOutQueue write it.
		return getCollection().find(
				QueryBuilder.start().and(ID).is(messageId).and(QUEUE).is(queue.name()).get())
				.limit(1).count() == 1;
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#findAllOlderThan(MessageStore.Queue, MessageState, long)
	 */
	@Override
	public ForwardCursor<AbstractReliableMessage> findAllOlderThan(final Queue queue, final MessageState messageState,
			final long lastChangedTimestamp) {
		return wrap(collection.find(findOlderThanQuery(queue, messageState, lastChangedTimestamp)));
	}

	@Override
	protected Entry checkDuplicate(final AbstractReliableMessage message, final Queue queue) {
		// Without a collapse key no message is treated as a duplicate, and null is returned.
		if (message.getCollapseKey() == null) {
			return null;
		}
		DBQuery.Query fromQuery;
		// A null sender is matched by the absence of message.from, not by equality with null.
		if (message.getFrom() == null) {
			fromQuery = DBQuery.notExists(MESSAGE_FROM);
		}
		else {
			fromQuery = DBQuery.is(MESSAGE_FROM, message.getFrom());
		}
		final DBQuery.Query toQuery = DBQuery.is(MESSAGE_TO, message.getTo());
		final DBQuery.Query collapseKeyQuery = DBQuery.is(MESSAGE_COLLAPSE_KEY, message.getCollapseKey());
		final DBQuery.Query appIdQuery = DBQuery.is(MESSAGE_APP_ID, message.getAppId());
		final DBQuery.Query queueQuery = DBQuery.is(QUEUE, queue);
		// Returns the first entry in the same queue with equal sender, recipient, collapse key and
		// app id. For example, a second message from A to B with key k in queue OUT finds the
		// first one.
		final DBQuery.Query query = DBQuery.and(fromQuery, toQuery, collapseKeyQuery, appIdQuery, queueQuery);
		return collection.findOne(query);
	}

	@Override
	public void setState(final String messageId, final Queue queue, final MessageState messageState) {
		// Matched on _id only. The single $set writes the new state, the current time from
		// timeProvider and the queue, so this call can also move an entry to another queue.
		final WriteResult update = getCollection().update(
				new BasicDBObject(ID, messageId),
				new BasicDBObject("$set", new BasicDBObject(STATE, messageState.name()).append(
						LAST_CHANGED_TIMESTAMP, timeProvider.getCurrentTime()).append(QUEUE, queue.name())));
		// getN of 0 means no document had this id. The warning replaces the notification, so
		// listeners hear only of changes that were applied.
		if (update.getN() == 0) {
			logger.warn(String.format("message to update state %s | %s not found (msgid=%s)", queue.name(),
					messageState.name(), messageId));
		}
		else {
			notifyChanged(messageId, queue, messageState);
		}
	}

	@Override
	public void moveToOutQueue(final String messageId) {
		// Sets the queue to OUT and the state to STORED, and leaves lastChangedTimestamp
		// unchanged.
		final WriteResult update = getCollection()
				.update(new BasicDBObject(ID, messageId),
						new BasicDBObject("$set", new BasicDBObject(QUEUE, Queue.OUT.name()).append(STATE,
								MessageState.STORED.name())));
		if (update.getN() == 0) {
			logger.warn("message to be moved to out queue not found (msgid=" + messageId);
		}
		else {
			notifyChanged(messageId, Queue.OUT, MessageState.STORED);
		}
	}

	@Override
	public boolean delete(final String messageId) {
		// True only when exactly one document was removed. A missing id yields false.
		return getCollection().remove(new BasicDBObject(ID, messageId)).getN() == 1;
	}

	@Override
	public void deleteAll() {
		// The empty query matches every document, so the whole collection is emptied.
		collection.remove(new BasicDBObject());
	}

	@Override
	public int repair() {
		return 0;
	}

	/**
	 * @see com.landator.mds.message.store.AbstractMessageStore#insert(Entry)
	 */
	@Override
	protected void insert(final Entry entry) {
		collection.insert(entry);
	}

	/**
	 * @see com.landator.mds.message.store.AbstractMessageStore#update(Entry)
	 */
	@Override
	protected void update(final Entry entry) {
		// Replaces the whole document whose _id equals entry.messageId.
		collection.updateById(entry.messageId, entry);
	}

	/**
	 * @see com.landator.mds.message.store.AbstractMessageStore#entries()
	 */
	@Override
	protected Iterable<Entry> entries() {
		// An unfiltered cursor over every stored entry.
		return collection.find();
	}

	/**
	 * @see com.landator.mds.message.store.AbstractMessageStore#findEntry(String)
	 */
	@Override
	protected Optional<Entry> findEntry(final String messageId) {
		// findOne gives null when no document matches, which becomes Optional.absent().
		return Optional.fromNullable(collection.findOne(DBQuery.is(ID, messageId)));
	}

	private DBQuery.Query findByQueueAndStateQuery(final Queue queue, final MessageState messageState) {
		return DBQuery.and(DBQuery.is(QUEUE, queue), DBQuery.is(STATE, messageState));
	}

	private DBQuery.Query findOlderThanQuery(final Queue queue, final MessageState messageState,
			final long lastChangedTimestamp) {
		// The bound is inclusive. With a cutoff of 1000, an entry last changed at 1000 matches and
		// one at 1001 does not.
		return DBQuery.and(findByQueueAndStateQuery(queue, messageState),
				DBQuery.lessThanEquals(LAST_CHANGED_TIMESTAMP, lastChangedTimestamp));
	}

	protected static ForwardCursor<AbstractReliableMessage> wrap(final DBCursor<Entry> cursor) {
		// The Mongo cursor is adapted to a ForwardCursor, then wrapped in MessageForwardCursor,
		// which is the ForwardCursor<AbstractReliableMessage> callers receive.
		return new MessageForwardCursor<>(new MongoForwardCursor<>(cursor));
	}

}
