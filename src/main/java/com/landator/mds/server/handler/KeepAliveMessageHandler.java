/*
 * Handles keep-alive messages only by writing a debug log line that names the sending device;
 * nothing is stored and no reply is sent.
 */
package com.landator.mds.server.handler;

import com.google.inject.Inject;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.handler.AbstractMessageHandler;
import com.landator.mds.protocol.message.KeepAliveMessage;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.transport.websocket.WsChannel;

public class KeepAliveMessageHandler extends AbstractMessageHandler<KeepAliveMessage> {

    /**
     * Only the store and logger factory reach the base class; this handler needs no postman
     * because it never replies.
     */
    @Inject
  protected KeepAliveMessageHandler(MdsMessageStore messageStore,
                                    LoggerFactory loggerFactory) {
    super(messageStore, loggerFactory);
  }

  @Override
  public void handle(KeepAliveMessage message, WsChannel wsChannel) {
    logger.debug(getDeviceInfo(wsChannel) + " got keepAlive");
  }
}
