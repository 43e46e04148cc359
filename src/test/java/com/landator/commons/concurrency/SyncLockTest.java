/*
 * Checks that a method holding the write lock keeps the plainly annotated read() on the same
 * object waiting. A writer thread opens a latch inside write() and stays there for 300 ms. The
 * test thread then calls read(), which records how many callers are inside write(), and expects
 * zero.
 */
package com.landator.commons.concurrency;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.google.inject.AbstractModule;
import com.google.inject.Guice;
import com.google.inject.matcher.Matchers;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class SyncLockTest {

	static class Account {
		final AtomicInteger inside = new AtomicInteger();
		final CountDownLatch writing = new CountDownLatch(1);
		/**
		 * Starts at -1 so that a read() that never ran fails the check instead of passing as 0.
		 */
		volatile int seenByRead = -1;

		@SyncLock(SyncLock.Acquire.WRITE)
		void write() throws InterruptedException {
			inside.incrementAndGet();
			writing.countDown();
			Thread.sleep(300);
			inside.decrementAndGet();
		}

		@SyncLock
		void read() {
			seenByRead = inside.get();
		}
	}

	@Test
	void writeMethodExcludesTheOtherMethodsOfItsScope() throws Exception {
		// The instance has to come from the injector, because only injector-built objects carry
		// the bound method interceptor.
		Account account = Guice.createInjector(new AbstractModule() {
			@Override
			protected void configure() {
				bindInterceptor(Matchers.any(), Matchers.annotatedWith(SyncLock.class),
						new SyncLockMethodInterceptor(new SyncLockProvider()));
			}
		}).getInstance(Account.class);

		Thread writer = new Thread(() -> {
			try {
				account.write();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		});
		writer.start();
		account.writing.await(5, TimeUnit.SECONDS);
		account.read();
		assertEquals(0, account.seenByRead);
		writer.join();
	}
}
