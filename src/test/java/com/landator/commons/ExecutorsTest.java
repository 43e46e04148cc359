/*
 * Tests the executors by what can be observed. The single-threaded executor must keep submission
 * order and the two-thread executor must run two tasks at once. Both scheduled executors must
 * delay, repeat, cancel and stop a periodic task that throws. A Barrier must time out before
 * release, open once, refuse a second release and close on reset. Five-second latch limits keep a
 * broken executor from hanging the run.
 */
package com.landator.commons;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.jupiter.api.Test;

class ExecutorsTest {

	@Test
	void executorsRunWhatIsSubmitted() throws Exception {
		SingleThreadedExecutorImpl single = new SingleThreadedExecutorImpl();
		// Thread-safe, because tasks add from the executor's thread while the test reads from its
		// own.
		List<Integer> order = new CopyOnWriteArrayList<>();
		CountDownLatch done = new CountDownLatch(1);
		for (int i = 0; i < 20; i++) {
			int n = i;
			single.submit(() -> order.add(n));
		}
		// Submitted last, so on one thread it runs only after all twenty adds.
		single.submit(done::countDown);
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertEquals(List.of(0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19), order);
		single.shutdown();

		MultiThreadedExecutorImpl multi = new MultiThreadedExecutorImpl(2);
		CountDownLatch both = new CountDownLatch(2);
		// Each task counts down and then waits for the other, so the latch reaches zero in time
		// only if two workers run them at once.
		multi.submit(() -> awaitQuietly(both));
		multi.submit(() -> awaitQuietly(both));
		assertTrue(both.await(5, TimeUnit.SECONDS), "the two tasks ran side by side");
		multi.shutdown();
	}

	/**
	 * Interruption is restored instead of thrown, because the Runnable tasks cannot throw checked
	 * exceptions.
	 */
	static void awaitQuietly(CountDownLatch latch) {
		latch.countDown();
		try {
			latch.await(5, TimeUnit.SECONDS);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
	}

	@Test
	void scheduledExecutorsRunLaterAndPeriodicallyUntilCancelled() throws Exception {
		for (ScheduledThreadedExecutor executor : List.of(new ScheduledSingleThreadedExecutorImpl(), new ScheduledThreadedExecutorImpl(2))) {
			CountDownLatch once = new CountDownLatch(1);
			long start = System.nanoTime();
			executor.schedule(once::countDown, 200);
			assertTrue(once.await(5, TimeUnit.SECONDS));
			// Measured with nanoTime and must reach at least the 200 ms delay, so a run that
			// starts at once fails.
			assertTrue(TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start) >= 200);

			AtomicInteger runs = new AtomicInteger();
			CountDownLatch threeRuns = new CountDownLatch(3);
			Runnable periodic = () -> {
				runs.incrementAndGet();
				threeRuns.countDown();
			};
			executor.schedulePeriodic(periodic, 0, 20);
			assertTrue(threeRuns.await(5, TimeUnit.SECONDS));
			executor.cancelSchedule(periodic);
			// The first sleep lets a run already under way finish; the count must then stay
			// unchanged for another 100 ms.
			Thread.sleep(50);
			int afterCancel = runs.get();
			Thread.sleep(100);
			assertEquals(afterCancel, runs.get());

			CountDownLatch cancelled = new CountDownLatch(1);
			Runnable later = cancelled::countDown;
			executor.schedule(later, 200);
			// Cancelled before its 200 ms delay, so a 400 ms wait must not see it run.
			executor.cancelSchedule(later);
			assertFalse(cancelled.await(400, TimeUnit.MILLISECONDS));

			AtomicInteger failingRuns = new AtomicInteger();
			executor.schedulePeriodic(() -> {
				failingRuns.incrementAndGet();
				throw new IllegalStateException("failing periodic task");
			}, 0, 20);
			// 200 ms covers about ten 20 ms periods, yet exactly one run may be counted.
			Thread.sleep(200);
			assertEquals(1, failingRuns.get(), "a periodic task that throws is stopped");
			executor.shutdown();
		}
	}

	@Test
	void barrierOpensOnceAndTimesOutOtherwise() throws Exception {
		Barrier barrier = new Barrier();
		// Not yet released, so a 50 ms wait returns false.
		assertFalse(barrier.await(50, TimeUnit.MILLISECONDS));
		new Thread(barrier::release).start();
		assertTrue(barrier.await(5, TimeUnit.SECONDS));
		assertTrue(barrier.isOpen());
		// A second release on an open barrier throws IllegalStateException.
		assertThrows(IllegalStateException.class, barrier::release);
		barrier.reset();
		assertFalse(barrier.isOpen());
	}
}
