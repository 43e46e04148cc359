/*
 * Forward cursor that can also report its total number of elements.
 */
package com.landator.commons.data.cursor;

public interface CountedForwardCursor<E> extends ForwardCursor<E> {

    int count();

}
