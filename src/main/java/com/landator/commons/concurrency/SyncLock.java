package com.landator.commons.concurrency;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Runtime retention is required so the interceptor can read the annotation by reflection.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.METHOD})
public @interface SyncLock
{
	/**
	 * Scopes
	 */
	interface Scope
	{
		/** locks for current object */
		String OBJECT = "__SCOPE_OBJECT";
		/** locks application-wide */
		String APPLICATION = "__SCOPE_APPLICATION";
		/** locks for current implemented class */
		String CLASS = "__SCOPE_CLASS";
	}

	/** Lock acquisition modes */
	enum Acquire
	{
		/** Read lock will be obtained when executing annotated method */
		READ,
		/** Write lock will be obtained when executing annotated method (exclusive). */
		WRITE;
	}
	
	/** Determines whether read or write lock will be acquired when executing annotated method. */
	Acquire value() default Acquire.READ;
	
	/** Determines for which class, object or application to get locked. */
	String scope() default Scope.OBJECT;

}
