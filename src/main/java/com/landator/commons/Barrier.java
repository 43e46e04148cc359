package com.landator.commons;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * One-shot gate: closed until release is called once, after which every await returns at once
 * until reset.
 */
public class Barrier
{
	/**
	 * Static and shared by every Barrier, so setting it changes the waiting behaviour of all
	 * instances.
	 */
	public static boolean DEBUG = false;

	/**
	 * A CountDownLatch with a counter of 1.
	 */
	private CountDownLatch latch = new CountDownLatch( 1 );

	public void await() throws InterruptedException
	{
		latch.await();
	}

	/**
	 * Causes the current thread to wait until it is signalled or interrupted,
	 * or the specified waiting time elapses.
	 * 
	 * @param timeout the maximum time to wait
	 * @param unit the time unit of the timeout argument
	 * @return true if the barrier is open, false if the waiting time elapsed before the barrier
	 *         opened
	 * @throws InterruptedException if the current thread is interrupted while waiting
	 */
	public boolean await( long timeout, TimeUnit unit ) throws InterruptedException
	{
		return latch.await( timeout, unit );
	}

	/**
	 * Releases the barrier. After this method has been called, calling await functions will not
	 * block.
	 * 
	 * @throws IllegalStateException if the barrier has already been released
	 */
	public void release()
	{
		// The check and the countDown are two separate steps, so two threads racing here can both
		// pass without either one throwing.
		if( latch.getCount() == 0 )
		{
			throw new IllegalStateException( "barrier has already been released" );
		}

		latch.countDown();
	}

	/**
	 * Checks whether the barrier has been released.
	 * 
	 * @return true if the barrier has been released, false otherwise
	 */
	public boolean isOpen()
	{
		return latch.getCount() == 0;
	}

	/**
	 * Swaps in a fresh latch; threads already blocked on the old latch keep waiting on it and are
	 * not woken by a later release.
	 */
	public void reset()
	{
		latch = new CountDownLatch( 1 );
	}

	/** Asserts that the barrier is open. */
	public void assertIsOpen()
	{
		assert isOpen();
	}

	/**
	 * Waits until the barrier is open. If {@link #DEBUG} is true, this method will call
	 * {@link #await()} to wait indefinitely and assume that the barrier will eventually be released
	 * by another thread. Otherwise, it will call {@link #await(long, TimeUnit)}
	 * with the duration and time unit passed to this method.
	 * 
	 * @throws InterruptedException if the current thread is interrupted while waiting
	 */
	public void awaitAndAssertIsOpen( long duration, TimeUnit unit ) throws InterruptedException
	{
		if( DEBUG )
		{
			await();
		}
		else
		{
			// The result of the timed wait is ignored; a timeout is only noticed by the assertion
			// below, and only when assertions are enabled.
			await( duration, unit );
		}

		assertIsOpen();
	}
}
