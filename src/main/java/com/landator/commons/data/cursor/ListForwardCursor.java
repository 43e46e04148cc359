/*
 * Cursor over a copy of a collection, taken when it is constructed.
 */
package com.landator.commons.data.cursor;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class ListForwardCursor<E> extends IterableForwardCursor<E> implements CountedForwardCursor<E>, ClientCursor<E> {

    /**
     * Later changes to the source collection do not reach this list.
     */
    List<E> elementList;
    /**
     * Position of the next element to return.
     */
    int index = 0;
    boolean closed;

    public ListForwardCursor(Collection<? extends E> list) {
        this.elementList = new ArrayList<E>(list);
    }

    @Override
    public boolean hasNext() {
        checkClosed();
        return index < elementList.size();
    }

    @Override
    public E next() {
        checkClosed();
        // Reading past the end throws from the list, since nothing checks hasNext first.
        return elementList.get(index++);
    }

    @Override
    public void close() {
        // A second close throws IllegalStateException, because the cursor is already closed.
        checkClosed();
        closed = true;
    }

    @Override
    public boolean isClosed() {
        return closed;
    }

    @Override
    public int count() {
        // Size of the whole copy, not of what remains unread.
        return elementList.size();
    }

    private void checkClosed() {
        if (closed) {
            throw new IllegalStateException("cursor already closed.");
        }
    }

}
