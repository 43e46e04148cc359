/*
 * Callback contract for handling one reliable message of type T.
 */
package com.landator.mds.message.processor;

import com.landator.mds.protocol.message.AbstractReliableMessage;

public interface MessageProcessor<T extends AbstractReliableMessage> {
    void handle(T message);
}
