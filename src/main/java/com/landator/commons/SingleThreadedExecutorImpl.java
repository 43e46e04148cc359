/*
 * Runs submitted tasks one at a time, in submission order, on one worker thread.
 */
package com.landator.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class SingleThreadedExecutorImpl implements SingleThreadedExecutor
{
	final ExecutorService executor;

	public SingleThreadedExecutorImpl()
	{		
		executor = Executors.newSingleThreadExecutor();
	}

	public void submit( Runnable runnable )
	{
		// A thrown exception surfaces on the worker thread, not in a Future.
		executor.execute( runnable );
	}

	public void shutdown()
	{
		executor.shutdown();
	}
}
