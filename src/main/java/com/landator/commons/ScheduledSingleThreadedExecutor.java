/*
 * Marker type for scheduled executors that adds no methods to ScheduledThreadedExecutor.
 */
package com.landator.commons;

public interface ScheduledSingleThreadedExecutor extends ScheduledThreadedExecutor
{

}
