package com.landator.commons.event;

public interface EventBus {
    <T> void register(Class<T> clazz, EventListener<T> eventListener);

    <T> void unregister(Class<T> clazz, EventListener<T> eventListener);
    
    /**
     * Adds a registry so it receives every fired event.
     */
    void register(EventListenerRegistry registry);
    
    void unregister(EventListenerRegistry registry);
    
    /**
     * Creates a new EventListenerRegistry. It receives events fired on this EventBus once it has been added
     * with register(EventListenerRegistry), and can be removed again with unregister(EventListenerRegistry).
     */
    EventListenerRegistry createRegistry();

    /**
     * Delivers the event to listeners registered for its exact class.
     */
    void fire(Object event);

    /**
     * Removes all listeners and registries.
     */
    void unregisterAll();
}
