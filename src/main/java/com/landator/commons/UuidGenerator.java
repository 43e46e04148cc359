/*
 * Produces UUID strings; DefaultUuidGenerator implements it by calling UUID.uuid().
 */
package com.landator.commons;

public interface UuidGenerator
{
	public String createUuid();
}
