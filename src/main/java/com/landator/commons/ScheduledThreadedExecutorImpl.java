/*
 * Runs one-shot, periodic and immediate tasks on a scheduled thread pool of the given size,
 * storing each scheduled runnable's future in runningSchedules so that cancelSchedule can find it.
 * A one-shot entry is removed after its task runs, and a periodic entry on cancelSchedule or when
 * the task throws; submit bypasses the map entirely.
 */
package com.landator.commons;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

public class ScheduledThreadedExecutorImpl implements ScheduledThreadedExecutor
{
	final ScheduledExecutorService executor;
	/**
	 * Keys use the runnable's equals and hashCode, so scheduling the same runnable twice
	 * overwrites the first future and cancelSchedule then reaches only the latest one.
	 */
	final Map<Runnable, ScheduledFuture<?>> runningSchedules = new ConcurrentHashMap<Runnable, ScheduledFuture<?>>();

	public ScheduledThreadedExecutorImpl( int size )
	{
		executor = Executors.newScheduledThreadPool( size );
	}

	public void schedule( final Runnable runnable, long delayInMillis )
	{
		ScheduledFuture<?> future = executor.schedule( new Runnable() {
			@Override
			public void run()
			{
				runnable.run();
				runningSchedules.remove( runnable );
			}
		}, delayInMillis, TimeUnit.MILLISECONDS );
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
					// Rethrown after printing, so the executor ends the periodic schedule along
					// with its entry.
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
			// cancel(false) lets a run already in progress finish without interruption while
			// suppressing later runs.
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
