/*
 * Cursor type that adds nothing to a counted forward cursor.
 */
package com.landator.commons.data.cursor;

public interface ClientCursor<E> extends CountedForwardCursor<E> {

}
