/*
 * Exercises the event bus in two ways. The first covers delivery by exact event class, registries
 * that deliver only while added to the bus, and removal of listeners and registries. The second
 * covers delivery on the async bus's executor, with an EventBarrier as the point to wait on.
 */
package com.landator.commons.event;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.landator.commons.SingleThreadedExecutorImpl;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.TimeUnit;

import org.junit.jupiter.api.Test;

class EventBusTest {

	static class Event {
	}

	static class SubEvent extends Event {
	}

	@Test
	void listenersOfTheExactClassAndAddedRegistriesGetEachEvent() {
		EventBus bus = new EventBusImpl();
		List<String> calls = new CopyOnWriteArrayList<>();
		EventListener<Event> listener = event -> calls.add("bus " + event.getClass().getSimpleName());
		bus.register(Event.class, listener);
		EventListenerRegistry registry = bus.createRegistry();
		registry.register(Event.class, event -> calls.add("registry"));

		// A SubEvent reaches no listener, because the listener is registered for Event itself. The
		// registry's listener stays silent until the registry is added to the bus.
		bus.fire(new SubEvent());
		bus.fire(new Event());
		assertEquals(List.of("bus Event"), calls);

		bus.register(registry);
		bus.fire(new Event());
		// The expected order puts the bus's own listener ahead of the added registry's.
		assertEquals(List.of("bus Event", "bus Event", "registry"), calls);

		bus.unregister(Event.class, listener);
		bus.unregister(registry);
		bus.fire(new Event());
		assertEquals(3, calls.size());
	}

	@Test
	void asyncBusDeliversOnItsExecutorAndEventBarrierWaitsForIt() {
		// Nothing is fired at this barrier, so await() gives up after 100 ms and returns false.
		EventBarrier nothingFired = new EventBarrier(TimeUnit.MILLISECONDS, 100);
		assertFalse(nothingFired.await());

		EventBus bus = new AsyncEventBusImpl(new SingleThreadedExecutorImpl());
		List<Thread> threads = new CopyOnWriteArrayList<>();
		bus.register(Event.class, event -> threads.add(Thread.currentThread()));
		EventBarrier delivered = new EventBarrier();
		bus.register(Event.class, delivered);
		bus.fire(new Event());
		assertTrue(delivered.await());
		assertEquals(1, threads.size());
		assertFalse(threads.contains(Thread.currentThread()));
	}
}
