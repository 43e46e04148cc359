/*
 * Answers every ping by building a pong message and handing it to the postman for the channel the
 * ping came in on; the ping itself is not stored and the pong carries nothing taken from it.
 */
package com.landator.mds.server.handler;

import com.google.inject.Inject;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.handler.AbstractMessageHandler;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.PingMessage;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.transport.websocket.WsChannel;

public class PingMessageHandler extends AbstractMessageHandler<PingMessage> {

  /**
   * Used only to send the pong straight back to the channel.
   */
  private final MessagePostman messagePostman;

  @Inject
  protected PingMessageHandler(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                               MessagePostman messagePostman) {
    super(messageStore, loggerFactory);
    this.messagePostman = messagePostman;
  }

  @Override
  public void handle(PingMessage message, WsChannel wsChannel) {
    // Send directly, don't use message-store, event-bus...
    messagePostman.send(wsChannel, Messages.builder().pongMessage().build());
  }
}
