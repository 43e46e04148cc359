package com.landator.commons;

/**
 * Provides the ability for representing a class whose instances are managed as part of a lifecycle.
 */
public interface Lifecycle
{
	/**
	 * Initializes the instance.
	 */
	public abstract void start();

	/**
	 * Terminates the instance.
	 */
	public abstract void stop();
}
