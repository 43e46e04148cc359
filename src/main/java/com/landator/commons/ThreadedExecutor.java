/*
 * Minimal executor contract: accept Runnables, then stop with shutdown.
 */
package com.landator.commons;

public interface ThreadedExecutor
{
	public void submit( Runnable runnable );
	public void shutdown();
}
