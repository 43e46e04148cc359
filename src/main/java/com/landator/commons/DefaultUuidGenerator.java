/*
 * Both createUuid and the static create return UUID.uuid() unchanged.
 */
package com.landator.commons;

public class DefaultUuidGenerator implements UuidGenerator
{
	public String createUuid()
	{
		return create();
	}

	public static String create()
	{
		return UUID.uuid();
	}
}
