/*
 * Hands out one fair ReentrantReadWriteLock per scope key, created on first request and kept in
 * lockMap for every later call.
 */
package com.landator.commons.concurrency;

import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.locks.ReadWriteLock;
import java.util.concurrent.locks.ReentrantReadWriteLock;

/**
 * Provides one fair read/write lock per scope object.
 */
public class SyncLockProvider {
	
	final ConcurrentHashMap<Object, ReadWriteLock> lockMap=new ConcurrentHashMap<Object, ReadWriteLock>();
	
	public ReadWriteLock getLock(final Object o)
	{
		ReadWriteLock lock=lockMap.get(o);
		if(lock==null){
			synchronized (lockMap) {
				lock=new ReentrantReadWriteLock(true);
				// putIfAbsent makes racing callers for a new key all return whichever lock was
				// stored first.
				final ReadWriteLock oldLock=lockMap.putIfAbsent(o, lock);
				if(oldLock!=null){
					lock=oldLock;
				}
			}
		}
		return lock;
	}
	
}
