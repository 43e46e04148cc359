/*
 * Supplies a current time as a long; SystemTimeProvider returns epoch milliseconds.
 */
package com.landator.commons;

public interface TimeProvider
{
	public long getCurrentTime();
}
