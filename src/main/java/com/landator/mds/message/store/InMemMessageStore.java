/*
 * Keeps message-store entries in a synchronized, insertion-ordered map keyed by message id. update
 * is the same as insert because it overwrites the entry under its id, and repair has nothing to
 * do.
 */
package com.landator.mds.message.store;

import com.google.common.base.Optional;
import com.google.common.collect.Lists;
import com.landator.commons.TimeProvider;
import com.landator.commons.log.LoggerFactory;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

public class InMemMessageStore extends AbstractMessageStore {

    /**
     * Putting an existing key again keeps its original position in the LinkedHashMap order.
     */
    private final Map<String, Entry> store = Collections.synchronizedMap(new LinkedHashMap<String, Entry>());

    @Inject
    public InMemMessageStore(TimeProvider timeProvider, LoggerFactory loggerFactory) {
        super(timeProvider, loggerFactory);
    }

    @Override
    public boolean delete(String messageId) {
        return store.remove(messageId) != null;
    }

    @Override
    public void deleteAll() {
        store.clear();
    }

    @Override
    public int repair() {
        return 0; //no corruption check for in mem store
    }

    @Override
    protected void insert(Entry entry) {
        store.put(entry.messageId, entry);
    }

    @Override
    protected void update(Entry entry) {
        insert(entry);
    }

    @Override
    protected Iterable<Entry> entries() {
        List<Entry> entries;
        // Iterating a synchronized map requires holding the map's lock; copying the values under
        // it lets callers scan a snapshot without holding the lock or hitting concurrent
        // modification.
        synchronized (store) {
            entries = Lists.newArrayList(store.values());
        }
        return entries;
    }

    @Override
    protected Optional<Entry> findEntry(String messageId) {
        return Optional.fromNullable(store.get(messageId));
    }


}
