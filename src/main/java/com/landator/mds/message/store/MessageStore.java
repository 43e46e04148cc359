/*
 * Declares the message store: messages are kept in an IN or OUT queue with a state and found by
 * id, by queue and state, or by last-change time. They are changed through put, setState,
 * moveToOutQueue and delete, and registered listeners are told of state changes.
 */
package com.landator.mds.message.store;

import com.google.common.base.Optional;
import com.landator.commons.Lifecycle;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.mds.protocol.message.AbstractReliableMessage;

public interface MessageStore extends Lifecycle {

    enum Queue {
        IN,
        OUT,
    }

    enum MessageState {
        STORED,
        DELIVERED,
        PROCESSED,
    }

    public interface Listener {
        /**
         * Receives the queue and state a message holds after a change; the incoming dispatcher
         * reacts only to IN with PROCESSED.
         */
        void onChanged(String messageId, Queue queue, MessageState newState);
    }

    Optional<AbstractReliableMessage> find(String messageId);
    Optional<AbstractReliableMessage> find(String messageId, Queue queue);
    ForwardCursor<AbstractReliableMessage> findAll(Queue queue, MessageState messageState);
    /**
     * In the abstract store, this matches entries whose last change is at or before the given
     * time.
     */
    ForwardCursor<AbstractReliableMessage> findAllOlderThan(Queue queue, MessageState messageState, long lastChangedTimestamp);

    void put(AbstractReliableMessage message, Queue queue);
    boolean delete(String messageId);
    boolean hasMessages(Queue queue, MessageState messageState);
    boolean hasMessagesOlderThan(Queue queue, MessageState messageState, long lastChangedTimestamp);
    boolean isStored(String messageId);
    boolean isStored(String messageId, Queue queue);
    int count(Queue queue, MessageState messageState);
    void setState(String messageId, Queue queue, MessageState messageState);
    void moveToOutQueue(String messageId);
    void addListener(Listener listener);
    void deleteAll();
    int repair(); //repair messed up or crashed tables/indexes etc

}
