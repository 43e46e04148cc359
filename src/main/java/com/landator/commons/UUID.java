package com.landator.commons;

/**
 * Source of the random identifiers handed out by DefaultUuidGenerator.
 */
public final class UUID
{
	/**
	 * Holds only the static factory, so no instance is ever made.
	 */
	private UUID()
	{
	}

	/**
	 * Returns a new random (version 4) UUID in its 36 character string form.
	 */
	public static String uuid()
	{
		return java.util.UUID.randomUUID().toString();
	}
}
