package com.landator.commons;

/**
 * A Provider interface similar to javax.inject.Provider.
 */
public interface Provider<T>
{
	/**
	 * Each call may return a new or a shared instance, depending on the implementation.
	 */
	public T get();
}
