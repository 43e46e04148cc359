/*
 * Forward cursor that can also return an element by its index.
 */
package com.landator.commons.data.cursor;

public interface IndexAtCursor<E> extends ForwardCursor<E> {

    E getAt(int index);

}
