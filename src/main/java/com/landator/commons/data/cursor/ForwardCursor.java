package com.landator.commons.data.cursor;

import java.io.Closeable;

/**
 * A simple abstraction over an iterator, that can be closed.
 */
public interface ForwardCursor<E> extends Iterable<E>, Closeable {

    /**
     * Must not be called after close.
     */
    boolean hasNext();

    E next();

    void close();

    boolean isClosed();

}
