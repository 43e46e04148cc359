/*
 * Callback interface that receives a single value of type T through on.
 */
package com.landator.commons;

public interface Callback<T>
{
	public void on( T value );
}
