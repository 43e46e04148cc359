/*
 * Event bus that delivers to its own listeners and then to each attached registry in attach order.
 */
package com.landator.commons.event;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class EventBusImpl extends EventListenerRegistry implements EventBus {

    /**
     * Copy-on-write, so fire can iterate while registries are attached or detached.
     */
    List<EventListenerRegistry> eventListenerRegistries = new CopyOnWriteArrayList<EventListenerRegistry>();

    @Override
    public void register(EventListenerRegistry eventListenerRegistry) {
        // Removing first keeps each registry in the list once; attaching it again moves it to the
        // end.
        eventListenerRegistries.remove(eventListenerRegistry);
        eventListenerRegistries.add(eventListenerRegistry);
    }

    @Override
    public void unregister(EventListenerRegistry eventListenerRegistry) {
        eventListenerRegistries.remove(eventListenerRegistry);
    }
    
    @Override
    public EventListenerRegistry createRegistry() {
        // The new registry receives nothing until it is passed to register.
        return new EventListenerRegistry();
    }

    @Override
    public void fire(Object event) {
        // Listeners registered directly on the bus run before those of any attached registry.
        super.fire(event);
        for (EventListenerRegistry eventListenerRegistry : eventListenerRegistries) {
            eventListenerRegistry.fire(event);
        }
    }

    @Override
    public void unregisterAll() {
        super.unregisterAll();
        eventListenerRegistries.clear();
    }

}
