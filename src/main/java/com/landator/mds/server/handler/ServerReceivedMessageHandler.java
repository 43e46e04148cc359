/*
 * Extends received-message handling so that storing a message into the outgoing queue also fires a
 * delivery request event, carrying the message's recipient and app id, on the shared event bus;
 * storing into any other queue does only what the superclass does.
 */
package com.landator.mds.server.handler;

import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.handler.ReceivedMessageHandler;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.server.message.event.DeliveryRequestEvent;

import javax.inject.Inject;

public class ServerReceivedMessageHandler extends ReceivedMessageHandler {

  private final EventBus eventBus;

  @Inject
  public ServerReceivedMessageHandler(MessageStore messageStore,
                                      LoggerFactory loggerFactory, EventBus eventBus) {
    super(messageStore, loggerFactory);
    this.eventBus = eventBus;
  }

  @Override
  protected void store(AbstractReliableMessage reliableMessage, MessageStore.Queue queue) {
    // The message is stored before the event fires, so a listener reacting to the event can
    // already find it in the queue.
    super.store(reliableMessage, queue);

    if (queue == MessageStore.Queue.OUT) {
      fireDeliverEvent(reliableMessage);
    }
  }

  protected void fireDeliverEvent(AbstractReliableMessage message) {
    eventBus.fire(new DeliveryRequestEvent(message.getTo(), message.getAppId()));
  }
}
