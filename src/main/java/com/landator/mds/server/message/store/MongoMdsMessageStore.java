/*
 * Backs the server's message store with a Mongo collection. Each query becomes a filter on
 * recipient, queue and state, with an app id clause only when one is given, plus a
 * less-than-or-equal clause on the last-changed time for the older-than variants. findAll returns
 * the newest first, while the older-than query is unsorted. The has-methods open a cursor, test
 * for one result and close it.
 */
package com.landator.mds.server.message.store;

import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;
import com.google.inject.Provider;
import com.google.inject.name.Named;
import com.mongodb.BasicDBObject;
import com.landator.commons.TimeProvider;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.log.LoggerFactory;
import com.landator.commons.mongo.MongoClientFactory;
import com.landator.mds.message.store.AbstractMessageStore;
import com.landator.mds.message.store.MongoMessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import javax.annotation.Nullable;

import org.mongojack.DBCursor;
import org.mongojack.DBQuery;

public class MongoMdsMessageStore extends MongoMessageStore implements MdsMessageStore {

    @Inject
    public MongoMdsMessageStore(final TimeProvider timeProvider, 
                                final LoggerFactory loggerFactory, 
                                final Provider<ObjectMapper> objectMapperProvider,
                                final MongoClientFactory mongoClientFactory,
                                @Named("messagestore.mongo.ip") final String mongoIp,
                                @Named("messagestore.mongo.db") final String mongoDb,
                                @Named("messagestore.mongo.user") final String mongoUser,
                                @Named("messagestore.mongo.pw") final String mongoPw) {
        super(timeProvider, loggerFactory, objectMapperProvider, mongoClientFactory, mongoIp, mongoDb, mongoUser, mongoPw);
    }

    @Override
    public void start() {
        // The base start runs first; then an index is added on the recipient field, which every
        // query here filters on.
        super.start();
        collection.createIndex(new BasicDBObject(TO, 1));
    }

    
    @Override
    protected String getCollectionName() {
        // This is the collection name handed to the base store; changing it points the store at a
        // different collection.
        return "messagestore_mds";
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAll(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState) {
        final DBCursor<AbstractMessageStore.Entry> cursor = collection.find(findAllQuery(toId, appId, queue, messageState));
        // Sorting by last-changed time descending puts the most recently changed message first.
        // The cursor is not closed here; the caller reads it through the wrapper.
        return wrap(cursor.sort(new BasicDBObject(LAST_CHANGED_TIMESTAMP, -1)));
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAllOlderThan(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState,
            final long lastChangedTimestamp) {
        // No sort is applied, so results come in whatever order Mongo returns them.
        return wrap(collection.find(findAllOlderThanQuery(toId, appId, queue, messageState, lastChangedTimestamp)));
    }

    @Override
    public boolean hasMessages(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState) {
        // try-with-resources closes the cursor once hasNext has shown whether at least one
        // document matches.
        try (DBCursor<AbstractMessageStore.Entry> cursor = collection.find(findAllQuery(toId, appId, queue, messageState))) {
            return cursor.hasNext();
        }
    }

    @Override
    public boolean hasMessagesOlderThan(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState, final long lastChangedTimestamp) {
        try (DBCursor<AbstractMessageStore.Entry> cursor = collection.find(findAllOlderThanQuery(toId, appId, queue, messageState, lastChangedTimestamp))) {
            return cursor.hasNext();
        }
    }

	@Override
	public int count(String toId, String appId, Queue queue, MessageState messageState) {
		// The count comes from the cursor's count of the query, not from iterating entries here.
		return collection.find(findAllQuery(toId, appId, queue, messageState)).count();
	}

    private DBQuery.Query findAllQuery(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState) {
        // A null appId leaves the app clause out, so toId "a" in queue OUT matches "a"'s messages
        // from every app.
        final DBQuery.Query query = DBQuery.and(DBQuery.is(TO, toId), DBQuery.is(QUEUE, queue), DBQuery.is(STATE, messageState));
        return appId == null ? query : DBQuery.and(query, DBQuery.is(APP_ID, appId));
    }

    private DBQuery.Query findAllOlderThanQuery(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState, final long lastChangedTimestamp) {
        // lessThanEquals keeps the bound inclusive, as in the in-memory store.
        return DBQuery.and(findAllQuery(toId, appId, queue, messageState), DBQuery.lessThanEquals(LAST_CHANGED_TIMESTAMP, lastChangedTimestamp));
    }

	@Override
	public ForwardCursor<AbstractReliableMessage> findAllExpired(long currentTime) {
		throw new UnsupportedOperationException("");
	}
}
