package com.landator.commons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * All tasks run on one thread, so a long-running task delays every other scheduled run.
 */
public class ScheduledSingleThreadedExecutorImpl implements ScheduledSingleThreadedExecutor
{
	final ScheduledExecutorService executor;
	/**
	 * Concurrent map, written from the caller's thread and the executor thread; keys use the
	 * Runnable's own equals and hashCode.
	 */
	final Map<Runnable, ScheduledFuture<?>> runningSchedules = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

	public ScheduledSingleThreadedExecutorImpl()
	{
		executor = Executors.newSingleThreadScheduledExecutor();
	}

	public void schedule( final Runnable runnable, long delayInMillis )
	{
		ScheduledFuture<?> future = executor.schedule( new Runnable() {
			@Override
			public void run()
			{
				runnable.run();
				// Removal happens only after a normal return; if run throws, the entry stays in
				// the map.
				runningSchedules.remove( runnable );
			}
		}, delayInMillis, TimeUnit.MILLISECONDS );
		// put runs after scheduling, so a zero-delay task can finish and remove its entry first,
		// leaving a stale entry behind. Scheduling the same runnable twice overwrites the first
		// future, which then can no longer be cancelled.
		runningSchedules.put( runnable, future );
	}

	public void schedulePeriodic( final Runnable runnable, long initialDelayInMillis,
			long rateInMillis )
	{
		ScheduledFuture<?> future = executor.scheduleAtFixedRate( new Runnable() {
			@Override
			public void run()
			{
				try
				{
					runnable.run();
				}
				// catch any exception and remove it from the list
				catch( Exception e )
				{
					// Rethrown after printing, so the executor stops the periodic task that is no
					// longer tracked.
					e.printStackTrace();
					runningSchedules.remove( runnable );
					throw e;
				}
			}
		}, initialDelayInMillis, rateInMillis, TimeUnit.MILLISECONDS );
		runningSchedules.put( runnable, future );
	}

	public void cancelSchedule( Runnable runnable )
	{
		ScheduledFuture<?> scheduledFuture = runningSchedules.get( runnable );
		if( scheduledFuture != null )
		{
			// false lets a run already in progress finish; only future runs are prevented.
			scheduledFuture.cancel( false );
			runningSchedules.remove( runnable );
		}
	}

	public void submit( Runnable runnable )
	{
		executor.submit( runnable );
	}

	public void shutdown()
	{
		executor.shutdown();
	}

}
