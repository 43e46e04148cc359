package com.landator.mds.server.processor;

import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.processor.AbstractMessageProcessor;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.server.message.event.DeliveryRequestEvent;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Base for the server's processors: answers go to the OUT queue and a delivery request on the
 * event bus, which the OutgoingMessageProcessor acts on.
 */
public abstract class AbstractServerMessageProcessor<T extends AbstractReliableMessage> extends AbstractMessageProcessor<T> {

  protected final ClientManager clientManager;
  private final EventBus eventBus;

  protected AbstractServerMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                           ClientManager clientManager, EventBus eventBus) {
    super(messageStore, loggerFactory);
    this.clientManager = clientManager;
    this.eventBus = eventBus;
  }

  protected void send(AbstractReliableMessage message) {
    // Stored before the event fires, so the delivery run already finds the message in the OUT
    // queue.
    store(message, MessageStore.Queue.OUT);
    requestDelivery(message);
  }

  protected void requestDelivery(AbstractReliableMessage message) {
    // The recipient serves as the client id. Equal requests for one client and app are kept only
    // once.
    eventBus.fire(new DeliveryRequestEvent(message.getTo(), message.getAppId()));
  }

  /**
   * The temporary security id that DefaultSecurityRequestMessageHandler gave the sender of the
   * request; the lookup is dropped. Null when it is gone, e.g. after a restart.
   */
  protected String takeTempSecurityId(AbstractReliableMessage request) {
    String tempSecurityId = clientManager.findTempSecurityIdByMessageId(request.getMessageId());
    // The lookup is removed whether or not an id was found, so a retry of the same request finds
    // nothing.
    clientManager.deleteMessageIdToTempSecurityIdLookup(request.getMessageId());
    if (tempSecurityId == null) {
      logger.warn("no temporary security id for " + request);
    }
    return tempSecurityId;
  }
}
