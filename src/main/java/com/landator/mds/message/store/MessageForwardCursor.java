/*
 * Adapts a cursor over store entries into a cursor over their messages. hasNext, close and
 * isClosed pass straight through, and next unwraps each entry's message.
 */
package com.landator.mds.message.store;

import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import java.util.Iterator;

public class MessageForwardCursor<E extends ForwardCursor<AbstractMessageStore.Entry>> implements ForwardCursor<AbstractReliableMessage> {

    private final E cursor;

    public MessageForwardCursor(E cursor) {
        this.cursor = cursor;
    }

    @Override
    public boolean hasNext() {
        return cursor.hasNext();
    }

    @Override
    public AbstractReliableMessage next() {
        // Each call advances the underlying cursor by one entry.
        return cursor.next().message;
    }

    @Override
    public void close() {
        cursor.close();
    }

    @Override
    public boolean isClosed() {
        return cursor.isClosed();
    }

    @Override
    public Iterator<AbstractReliableMessage> iterator() {
        // The iterator reads from this same cursor, so iterating advances it and a for-each loop
        // consumes it; removal is not supported.
        return new Iterator<AbstractReliableMessage>() {
            @Override
            public boolean hasNext() {
                return MessageForwardCursor.this.hasNext();
            }

            @Override
            public AbstractReliableMessage next() {
                return MessageForwardCursor.this.next();
            }

            @Override
            public void remove() {
                throw new UnsupportedOperationException();
            }
        };
    }
}
