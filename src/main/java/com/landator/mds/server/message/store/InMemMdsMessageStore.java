/*
 * Keeps the server's message store in memory and answers every query by a linear scan over the
 * inherited entries. A match needs equal queue, state and recipient id, plus an equal app id
 * unless the given app id is null, in which case any app matches. Timestamp queries are inclusive.
 * List results are collected into a new list before being wrapped in a cursor.
 */
package com.landator.mds.server.message.store;

import com.google.inject.Inject;
import com.landator.commons.TimeProvider;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.data.cursor.ListForwardCursor;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.AbstractMessageStore;
import com.landator.mds.message.store.InMemMessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

public class InMemMdsMessageStore extends InMemMessageStore implements MdsMessageStore {

    @Inject
    public InMemMdsMessageStore(final TimeProvider timeProvider, final LoggerFactory loggerFactory) {
        super(timeProvider, loggerFactory);
    }

    @Override
    public int count(String toId, @Nullable String appId, Queue queue, MessageState messageState) {
        int count = 0;
        // Every matching entry is counted; there is no early exit.
        for (final AbstractMessageStore.Entry entry : entries()) {
            if(matches(entry, toId, appId, queue, messageState)) {
                count++;
            }
        }
        return count;
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAllExpired(long currentTime) {
        throw new UnsupportedOperationException("");
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAll(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState) {
        // The result is a snapshot in entries() order, so store changes after this call do not
        // show up in the returned cursor.
        final List<AbstractReliableMessage> messages = new ArrayList<>();
        for (final AbstractMessageStore.Entry entry : entries()) {
            if(matches(entry, toId, appId, queue, messageState)) {
                messages.add(entry.message);
            }
        }
        return new ListForwardCursor<AbstractReliableMessage>(messages);
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAllOlderThan(final String toId, @Nullable final String appId, final Queue queue,
            final MessageState messageState, final long lastChangedTimestamp) {
        final List<AbstractReliableMessage> messages = new ArrayList<>();
        for (final AbstractMessageStore.Entry entry : entries()) {
            // The <= makes the bound inclusive: with a bound of 95000, an entry last changed at
            // exactly 95000 is included.
            if(matches(entry, toId, appId, queue, messageState) && entry.lastChangedTimestamp <= lastChangedTimestamp) {
                messages.add(entry.message);
            }
        }
        return new ListForwardCursor<AbstractReliableMessage>(messages);
    }

    @Override
    public boolean hasMessages(final String toId, @Nullable final String appId, final Queue queue, final MessageState messageState) {
        // Stops at the first match instead of scanning every entry.
        for (final AbstractMessageStore.Entry entry : entries()) {
            if(matches(entry, toId, appId, queue, messageState)) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean hasMessagesOlderThan(final String toId, @Nullable final String appId, Queue queue, final MessageState messageState, final long lastChangedTimestamp) {
        // Uses the same test as findAllOlderThan but stops at the first match.
        for (final AbstractMessageStore.Entry entry : entries()) {
            if(matches(entry, toId, appId, queue, messageState) && entry.lastChangedTimestamp <= lastChangedTimestamp) {
                return true;
            }
        }
        return false;
    }

    private boolean matches(final AbstractMessageStore.Entry entry, final String toId, @Nullable final String appId, final Queue queue, final MessageState state) {
        final boolean matches = entry.queue == queue && entry.state == state && entry.toId.equals(toId);
        // For example, a null appId with toId "a" matches entries for "a" in every app, while
        // appId "x" narrows the match to app "x".
        return appId == null ? matches : matches && entry.appId.equals(appId);
    }
}
