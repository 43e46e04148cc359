/*
 * Handles authenticate and register requests, serving three message types in the registrator:
 * before the superclass's reliable-message handling runs, it tags the sending channel in the
 * client manager with a freshly generated temporary security id and the message id.
 */
package com.landator.mds.server.handler;

import com.google.inject.Inject;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.handler.ReliableMessageHandler;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.security.TempSecurityIdGenerator;
import com.landator.mds.server.transport.device.ClientManager;
import com.landator.mds.transport.websocket.WsChannel;

public class DefaultSecurityRequestMessageHandler<T extends AbstractReliableMessage> extends ReliableMessageHandler<T> {

  private final ClientManager clientManager;

  @Inject
  protected DefaultSecurityRequestMessageHandler(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                                 ClientManager clientManager, MessagePostman messagePostman) {
    super(messageStore, loggerFactory, messagePostman);
    this.clientManager = clientManager;
  }

  @Override
  public void handle(T message, WsChannel channel) {

    // By default associate a temp security-id
    String tempSecurityKey = TempSecurityIdGenerator.get();
    // Marking happens before super.handle, so the channel already carries its temporary key when
    // the superclass processes the message; a new key is generated for every request handled.
    clientManager.markWithTempSecurityKey(channel, tempSecurityKey, message.getMessageId());

    super.handle(message, channel);
  }
}
