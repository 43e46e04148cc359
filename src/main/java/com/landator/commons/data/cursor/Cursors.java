/*
 * Static helpers for forward cursors: optional tracking of open cursor objects, closing without
 * propagating errors, skipping elements and draining a cursor into a list.
 */
package com.landator.commons.data.cursor;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class Cursors {

    /**
     * Switches tracking on; while false, track and untrack do nothing.
     */
    public static volatile boolean DEBUG = false;

    /**
     * Copy-on-write set, so it can be read while other threads add and remove entries.
     */
    public static final Set OPEN_CURSORS = new CopyOnWriteArraySet();

    private Cursors() {
        super();
    }

    public static void track(Object cursorData) {
        if (DEBUG) {
            OPEN_CURSORS.add(cursorData);
        }
    }

    public static void untrack(Object cursorData) {
        if (DEBUG) {
            OPEN_CURSORS.remove(cursorData);
        }
    }

    /**
     * Closes a cursor and only prints any exception instead of rethrowing it; a null cursor is
     * ignored.
     */
    public static void checkedClose(ForwardCursor<?> cursor) {
        try {
            if (cursor != null) {
                cursor.close();
            }
        }
        catch (Exception e) {
            // TODO log
            e.printStackTrace();
        }
    }
    
    /**
     * Reads and drops up to skip elements, stopping early when the cursor runs out.
     */
    public static void skip(ForwardCursor<?> cursor, int skip) {
        while (skip > 0 && cursor.hasNext()) {
            cursor.next();
            skip--;
        }
    }

    /**
     * Reads every remaining element in order, and closes the cursor in the finally block even if
     * reading fails.
     */
    public static <E> List<E> asList(ForwardCursor<E> cursor) {
        try {
            List<E> list = new ArrayList<E>();
            for (E element : cursor) {
                list.add(element);
            }
            return list;
        }
        finally {
            cursor.close();
        }
    }
}
