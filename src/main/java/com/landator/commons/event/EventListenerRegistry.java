/*
 * Keeps listeners keyed by event class name and delivers an event to the listeners of its exact
 * runtime class. A listener registered for a supertype or interface is not called for subclass
 * events. Writers copy the list under a lock and put the copy back, while fire reads without the
 * lock. A listener that throws has its exception printed, and the remaining listeners still run.
 */
package com.landator.commons.event;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class EventListenerRegistry {

    /**
     * Lists in this map are never changed after they are put in; register and unregister replace
     * them.
     */
    final Map<String, List<EventListener<Object>>> listenerMap = new ConcurrentHashMap<String, List<EventListener<Object>>>();

    public <T> void register(Class<T> event, EventListener<T> eventListener) {
        synchronized (listenerMap) {
            String eventId = id(event);
            List<EventListener<Object>> eventListeners = listenerMap.get(eventId);
            List<EventListener<Object>> newListenersList = new ArrayList<EventListener<Object>>();
            if (null != eventListeners) {
                newListenersList.addAll(eventListeners);
            }
            // No duplicate check is made, so a listener registered twice is called twice per
            // event.
            newListenersList.add((EventListener) eventListener);
            listenerMap.put(eventId, newListenersList);
        }
    }

    public <T> void unregister(Class<T> event, EventListener<T> eventListener) {
        synchronized (listenerMap) {
            String eventId = id(event);
            List<EventListener<Object>> eventListeners = listenerMap.get(eventId);
            if (null != eventListeners) {
                // replace the list instead of changing it, so a running fire() is not disturbed
                List<EventListener<Object>> newListenersList = new ArrayList<EventListener<Object>>(eventListeners);
                // Removes only the first equal entry, so one of two duplicate registrations stays.
                newListenersList.remove(eventListener);
                listenerMap.put(eventId, newListenersList);
            }
        }
    }

    protected void fire(Object event) {
        // The event must not be null, since its class is read here.
        String eventId = id(event.getClass());
        List<EventListener<Object>> eventListeners = listenerMap.get(eventId);
        if (eventListeners != null) {
            for (EventListener<Object> eventListener : eventListeners) {
                try {
                    eventListener.on(event);
                }
                catch (Exception e) {
                    // TODO better log facility
                    e.printStackTrace();
                }
            }
        }
    }

    public void unregisterAll() {
        // Runs without the lock that register and unregister take.
        listenerMap.clear();
    }

    private static String id(Class<?> c) {
        return c.getName();
    }
}
