/*
 * Wraps put, setState and moveToOutQueue in a synchronized block before delegating to
 * AbstractMessageStore. Whatever those base methods call therefore runs while the lock is held.
 * Read methods are not locked.
 */
package com.landator.mds.message.store;

import com.landator.commons.TimeProvider;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.AbstractReliableMessage;

/**
 * {@link MessageStore} base whose write operations share one global lock.
 */
public abstract class SynchronizedAbstractMessageStore extends AbstractMessageStore implements MessageStore {
    /**
     * Static, so it is shared by every instance of every subclass. Writes to two different stores
     * still wait for each other.
     */
    private static final Object WRITE_LOCK = new Object();

	protected SynchronizedAbstractMessageStore(final TimeProvider timeProvider, final LoggerFactory loggerFactory) {
		super(timeProvider, loggerFactory);
	}

	/**
	 * @see com.landator.mds.message.store.MessageStore#put(AbstractReliableMessage, com.landator.mds.message.store.MessageStore.Queue)
	 */
	@Override
	public void put(final AbstractReliableMessage message, final Queue queue) {
		synchronized (WRITE_LOCK) {
			super.put(message, queue);
		}
	}

	/**
	 * @see com.landator.mds.message.store.AbstractMessageStore#setState(String, com.landator.mds.message.store.MessageStore.Queue, MessageState)
	 */
	@Override
	public void setState(final String messageId, final Queue queue, final MessageState messageState) {
		synchronized (WRITE_LOCK) {
			super.setState(messageId, queue, messageState);
		}
	}

	/**
	 * @see com.landator.mds.message.store.AbstractMessageStore#moveToOutQueue(String)
	 */
	@Override
	public void moveToOutQueue(final String messageId) {
		synchronized (WRITE_LOCK) {
			super.moveToOutQueue(messageId);
		}
	}

}
