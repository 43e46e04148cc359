/*
 * Marker type for executors that adds nothing to ThreadedExecutor.
 */
package com.landator.commons;

public interface SingleThreadedExecutor extends ThreadedExecutor {}
