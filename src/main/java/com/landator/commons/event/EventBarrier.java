/*
 * Listener that releases a waiting thread when its first event arrives.
 */
package com.landator.commons.event;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Allows blocking until an event occurs.
 * 
 * Example: EventBarrier barrier = new EventBarrier(); eventBus.register(MyApplicationReadyEven.class, barrier);
 * eventBus.fire(new MyApplicationReadyEvent()); boolean ok = barrier.await();
 */
public class EventBarrier implements EventListener {

    /**
     * Has a count of one, so the first event opens it and later events change nothing.
     */
    private CountDownLatch latch;
    private TimeUnit timeUnit = TimeUnit.SECONDS;
    /**
     * With the default constructor, await waits at most 10 seconds.
     */
    private long timeout = 10;

    public EventBarrier() {
        super();
        reset();
    }

    public EventBarrier(TimeUnit timeUnit, long timeout) {
        super();
        this.timeUnit = timeUnit;
        this.timeout = timeout;
        reset();
    }

    /**
     * Replaces the latch so the barrier can wait for a new event.
     */
    public void reset() {
        latch = new CountDownLatch(1);
    }

    public boolean await() {
        try {
            latch.await(timeout, timeUnit);
            // True only if an event arrived before the timeout ran out.
            return latch.getCount() == 0;
        }
        catch (InterruptedException e) {
            // An interrupted wait counts as not reached.
            return false;
        }
    }

    @Override
    public void on(Object event) {
        latch.countDown();
    }
}
