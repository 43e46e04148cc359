package com.landator.commons.data.cursor;

import java.util.Iterator;

/**
 * Base for cursors whose iterator walks the cursor itself through hasNext and next; the iterator
 * shares the cursor's position, so iterating twice does not restart.
 */
public abstract class IterableForwardCursor<E> implements ForwardCursor<E> {

    @Override
    public Iterator<E> iterator() {
        // Delegates to the cursor itself, so this iterator advances the same position that direct
        // hasNext and next calls see.
        return new Iterator<E>() {
            @Override
            public boolean hasNext() {
                return IterableForwardCursor.this.hasNext();
            }

            @Override
            public E next() {
                return IterableForwardCursor.this.next();
            }
        };
    }
}
