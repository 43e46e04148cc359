/*
 * Callback interface that receives one event of type T.
 */
package com.landator.commons.event;

public interface EventListener<T> {
    void on(T event);
}
