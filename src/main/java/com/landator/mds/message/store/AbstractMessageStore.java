/*
 * Implements the message store's queries, state changes and listener notifications over an
 * abstract set of entries, leaving insert, update, enumeration, lookup by id and deletion to
 * subclasses. Each entry wraps a message with its queue, state, recipient, app id and last-change
 * time. Queries scan entries() linearly and filter by queue and state. Writes go through insert or
 * update and then call every listener with the new queue and state. put first removes any entry in
 * the same queue that collapses with the new message.
 */
package com.landator.mds.message.store;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.landator.commons.TimeProvider;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.data.cursor.ListForwardCursor;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import java.util.List;

import javax.persistence.Id;

public abstract class AbstractMessageStore implements MessageStore {

    protected static class Entry {
        @Id public String messageId;
        public AbstractReliableMessage message;
        public Queue queue;
        public MessageState state = MessageState.STORED;
        public String toId;
        public String appId;
        public long lastChangedTimestamp;

        Entry() {
        }

        /**
         * New entries start as STORED with timestamp 0; put overwrites the timestamp with the
         * current time right after construction.
         */
        protected Entry(AbstractReliableMessage message, Queue queue, String toId, String appId) {
            this(message, queue, MessageState.STORED, toId, appId, 0);
        }

        public Entry(AbstractReliableMessage message, Queue queue, MessageState state, String toId, String appId, long lastChangedTimestamp) {
            this.messageId = message.getMessageId();
            this.message = message;
            this.queue = queue;
            this.state = state;
            this.toId = toId;
            this.appId = appId;
            this.lastChangedTimestamp = lastChangedTimestamp;
        }
    }

    private final List<Listener> listeners = Lists.newArrayList();
    protected final TimeProvider timeProvider;
    protected final ILogger logger;

    protected AbstractMessageStore(TimeProvider timeProvider, LoggerFactory loggerFactory)
    {
        this.logger = loggerFactory.createLogger(getClass());
        this.timeProvider = timeProvider;
    }

    @Override
    public void start() {
    }

    @Override
    public void stop() {
    }

    @Override
    public void addListener(Listener listener) {
        // Removing first keeps each listener registered at most once; re-adding an existing one
        // moves it to the end of the notification order.
        listeners.remove(listener);
        listeners.add(listener);
    }

    @Override
    public boolean isStored(String messageId) {
        return findEntry(messageId).isPresent();
    }

    @Override
    public boolean isStored(String messageId, Queue queue) {
        Optional<Entry> entry = findEntry(messageId);
        return entry.isPresent() && entry.get().queue == queue;
    }

    @Override
    public Optional<AbstractReliableMessage> find(String messageId) {
        Optional<Entry> entry = findEntry(messageId);
        if (entry.isPresent()) {
            return Optional.of(entry.get().message);
        } else {
            return Optional.absent();
        }
    }

    @Override
    public Optional<AbstractReliableMessage> find(String messageId, Queue queue) {
        Optional<Entry> entry = findEntry(messageId);
        if (entry.isPresent() && entry.get().queue == queue) {
            return Optional.of(entry.get().message);
        } else {
            return Optional.absent();
        }
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAll(Queue queue, MessageState messageState) {
        List<AbstractReliableMessage> messages = Lists.newArrayList();
        // Matches are collected eagerly into a list, so the returned cursor reflects the entries
        // as they were at call time.
        for (Entry entry : entries()) {
            if (matches(entry, queue, messageState))
                messages.add(entry.message);
        }

        return new ListForwardCursor<AbstractReliableMessage>(messages);
    }

    @Override
    public ForwardCursor<AbstractReliableMessage> findAllOlderThan(Queue queue, MessageState messageState, long lastChangedTimestamp) {
        List<AbstractReliableMessage> messages = Lists.newArrayList();
        for (Entry entry : entries()) {
            // The bound is inclusive: with lastChangedTimestamp 1000, an entry last changed at
            // exactly 1000 is returned.
            if (matches(entry, queue, messageState) && entry.lastChangedTimestamp <= lastChangedTimestamp)
                messages.add(entry.message);
        }

        return new ListForwardCursor<AbstractReliableMessage>(messages);
    }

    @Override
    public int count(Queue queue, MessageState messageState) {
        int count = 0;
        for (Entry entry : entries()) {
            if (matches(entry, queue, messageState))
                count++;
        }
        return count;
    }

    @Override
    public void put(AbstractReliableMessage message, Queue queue) {
        try {
            // A message with a collapse key replaces an earlier matching message in the same
            // queue; the old entry is deleted before the new one is inserted, so the two never
            // coexist.
            Entry duplicate = checkDuplicate(message, queue);
            if (duplicate != null)
                delete(duplicate.messageId);

            Entry entry = new Entry(message, queue, message.getTo(), message.getAppId());
            entry.lastChangedTimestamp = timeProvider.getCurrentTime();
            insert(entry);

            notifyChanged(message.getMessageId(), queue, MessageState.STORED);
        } catch(Exception e) {
            // Passed on after logging, so the caller does not take the message as stored.
            logger.error("failed saving message in store", e);
            throw e;
        }
    }

    @Override
    public void setState(String messageId, Queue queue, MessageState messageState) {
        Optional<Entry> entry = findEntry(messageId);
        if (entry.isPresent()) {
            Entry e = entry.get();
            // Both queue and state are overwritten, so this can also move a message between
            // queues; the timestamp is refreshed, restarting its age for the older-than queries.
            e.state = messageState;
            e.queue = queue;
            e.lastChangedTimestamp = timeProvider.getCurrentTime();
            update(e);
            notifyChanged(messageId, e.queue, messageState);
        } else {
            logger.error("message for updating state not found (msgid="+messageId+", state="+messageState+")");
        }
    }

    @Override
    public void moveToOutQueue(String messageId) {
        Optional<Entry> entry = findEntry(messageId);
        if (entry.isPresent()) {
            Entry e = entry.get();
            // Unlike setState, the last-change timestamp is not refreshed here, so
            // findAllOlderThan still measures from the previous change.
            e.queue = Queue.OUT;
            e.state = MessageState.STORED;
            update(e);
            notifyChanged(messageId, Queue.OUT, MessageState.STORED);
        } else {
            logger.error("message to be moved to out queue not found (msgid="+messageId);
        }
    }

    @Override
    public boolean hasMessages(Queue queue, MessageState messageState) {
        // Returns at the first match instead of scanning every entry as count does.
        for (Entry entry : entries()) {
            if (matches(entry, queue, messageState))
                return true;
        }
        return false;
    }

    @Override
    public boolean hasMessagesOlderThan(Queue queue, MessageState messageState, long lastChangedTimestamp) {
        for (Entry entry : entries()) {
            if (matches(entry, queue, messageState) && entry.lastChangedTimestamp <= lastChangedTimestamp)
                return true;
        }
        return false;
    }

    protected abstract void insert(Entry entry);
    protected abstract void update(Entry entry);
    protected abstract Iterable<Entry> entries();
    protected abstract Optional<Entry> findEntry(String messageId);

    protected Entry checkDuplicate(AbstractReliableMessage message, Queue queue) {
        // Messages without a collapse key never collapse with anything.
        if (message.getCollapseKey() == null)
            return null;

        for (Entry entry : entries()) {
            // Only the first matching entry in iteration order is returned, so a put replaces at
            // most one older message.
            if (entry.message.matchCollapse(message) && entry.queue == queue)
                return entry;
        }

        return null;
    }

    /**
     * Listeners run synchronously on the calling thread, in registration order, after the write
     * has been made.
     */
    protected void notifyChanged(String messageId, Queue queue, MessageState state) {
        for (Listener listener : listeners)
            listener.onChanged(messageId, queue, state);
    }

    private boolean matches(Entry entry, Queue queue, MessageState state) {
        return entry.queue == queue && entry.state == state;
    }
}
