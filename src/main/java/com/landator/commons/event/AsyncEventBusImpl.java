/*
 * Event bus whose fire hands the event to a single-threaded executor and returns at once.
 */
package com.landator.commons.event;

import com.landator.commons.SingleThreadedExecutor;

import javax.inject.Inject;

public class AsyncEventBusImpl extends EventBusImpl {

    private final SingleThreadedExecutor executor;

    @Inject
    public AsyncEventBusImpl(SingleThreadedExecutor executor) {
        super();
        this.executor = executor;
    }

    @Override
    public void fire(final Object event) {
        executor.submit(new Runnable() {
            @Override
            public void run() {
                // Runs the parent bus's synchronous delivery on the executor thread.
                AsyncEventBusImpl.super.fire(event);
            }
        });
    }

}
