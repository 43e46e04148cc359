/*
 * AOP interceptor, injected by Guice, that runs each intercepted method under the read or write
 * lock named by its SyncLock annotation, taking the lock from SyncLockProvider by scope key.
 */
package com.landator.commons.concurrency;

import com.google.inject.Inject;

import java.util.concurrent.locks.ReadWriteLock;

import org.aopalliance.intercept.MethodInterceptor;
import org.aopalliance.intercept.MethodInvocation;

public class SyncLockMethodInterceptor implements MethodInterceptor {
	
	private final SyncLockProvider locker;
		
	@Inject
	public SyncLockMethodInterceptor(SyncLockProvider locker){
		super();
		this.locker = locker;
	}

	@Override
	public Object invoke(final MethodInvocation methodInvocation) throws Throwable
	{
		final SyncLock lockAnnotation=methodInvocation.getMethod().getAnnotation(SyncLock.class);
		
		//retrieve locker for the given scope
		String annotationScope=lockAnnotation.scope();
		Object scope;
		// OBJECT keys the lock on the instance, so each object has its own; CLASS keys on the
		// runtime class name, shared by all its instances; any other string, such as APPLICATION,
		// is itself the key and is shared by every method naming it.
		if(annotationScope.equals(SyncLock.Scope.OBJECT)){
			scope=methodInvocation.getThis();
		}else if(annotationScope.equals(SyncLock.Scope.CLASS)){
			scope=methodInvocation.getThis().getClass().getName();
		}else{
			scope=annotationScope;
		}				
		
		final ReadWriteLock lock=locker.getLock(scope);
			
		final boolean isWrite=(lockAnnotation.value()==SyncLock.Acquire.WRITE);
		
		if(isWrite){
			lock.writeLock().lock();
		}else{
			lock.readLock().lock();
		}
		
		final Object result;
		try{
			result=methodInvocation.proceed();			
		}finally{
			if(isWrite){
				lock.writeLock().unlock();
			}else{
				lock.readLock().unlock();
			}			
		}
		return result;
	}

}
