/*
 * Cursor that passes hasNext, next, close and count straight through to a MongoJack database
 * cursor.
 */
package com.landator.commons.data.cursor;

import org.mongojack.DBCursor;

public class MongoForwardCursor<E> extends IterableForwardCursor<E> implements CountedForwardCursor<E> {

    private final DBCursor<E> dbCursor;
    /**
     * Set only by close, which the wrapped cursor cannot report here.
     */
    private boolean closed;

    public MongoForwardCursor(DBCursor<E> dbCursor) {
        this.dbCursor = dbCursor;
    }

    @Override
    public boolean hasNext() {
        return dbCursor.hasNext();
    }

    @Override
    public E next() {
        return dbCursor.next();
    }

    @Override
    public void close() {
        dbCursor.close();
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int count() {
        // Comes from the database cursor, so it is not the number of elements still unread.
        return dbCursor.count();
    }
}
