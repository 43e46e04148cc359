package com.landator.commons;

/**
 * Adds delayed and periodic scheduling, with cancellation keyed by the original Runnable instance.
 */
public interface ScheduledThreadedExecutor extends ThreadedExecutor
{
	/**
	 * Schedules a single runnable to execute
	 * 
	 * @param runnable the runnable to execute
	 * @param delayInMillis the number of millis to wait before executing
	 */
	public void schedule( Runnable runnable, long delayInMillis );

	/**
	 * Schedules a runnable to run periodically
	 * 
	 * @param runnable the runnable to execute
	 * @param initialDelayInMillis the number of millis to wait before the initial execution
	 * @param rateInMillis the number of millis to wait between runs
	 */
	public void schedulePeriodic( Runnable runnable, long initialDelayInMillis, long rateInMillis );

	/**
	 * Cancels any running scheduled executions of the runnable
	 * @param runnable the runnable that was scheduled
	 */
	public void cancelSchedule( Runnable runnable );

}
