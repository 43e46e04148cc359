/*
 * Runs submitted tasks concurrently on a fixed pool sized at construction; shutdown refuses new
 * tasks but finishes queued ones.
 */
package com.landator.commons;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MultiThreadedExecutorImpl implements SingleThreadedExecutor
{
	final ExecutorService executor;

	public MultiThreadedExecutorImpl( int numberOfFixedThreads )
	{		
		// A size of zero or less throws IllegalArgumentException here.
		executor = Executors.newFixedThreadPool( numberOfFixedThreads );
	}

	public void submit( Runnable runnable )
	{
		executor.execute( runnable );
	}

	public void shutdown()
	{
		executor.shutdown();
	}
}
