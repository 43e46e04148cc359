/*
 * Supplies the current wall-clock time in milliseconds since the Unix epoch.
 */
package com.landator.commons;

public class SystemTimeProvider implements TimeProvider
{
	@Override
	public long getCurrentTime()
	{
		return System.currentTimeMillis();
	}
}
