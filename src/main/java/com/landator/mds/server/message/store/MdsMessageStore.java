/*
 * Server-side store queries that select messages by recipient, queue and state, optionally
 * narrowed by app and by last-change time. In both implementations shown, a null app id matches
 * any app and the time bound is inclusive.
 */
package com.landator.mds.server.message.store;

import com.google.common.base.Optional;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import javax.annotation.Nullable;

public interface MdsMessageStore extends MessageStore {

    ForwardCursor<AbstractReliableMessage> findAll(String toId, @Nullable String appId, Queue queue, MessageState messageState);

    ForwardCursor<AbstractReliableMessage> findAllOlderThan(String toId, @Nullable String appId, Queue queue, MessageState messageState, long lastChangedTimestamp);

    boolean hasMessages(String toId, @Nullable String appId, Queue queue, MessageState messageState);

    boolean hasMessagesOlderThan(String toId, @Nullable String appId, Queue queue, MessageState messageState, long lastChangedTimestamp);

	int count(String toId, String appId, Queue queue, MessageState messageState);

	ForwardCursor<AbstractReliableMessage> findAllExpired(long currentTime);

	@Override
	Optional<AbstractReliableMessage> find(String messageId, Queue queue);

}
