/*
 * Looks up the channel of an app server's login through the temporary security id bound to the
 * request and has the security manager check the claimed id and secret against it. It answers with
 * SUCCESS or DENIED and always deletes the request; without a channel no answer is sent.
 */
package com.landator.mds.server.processor;

import com.google.common.base.Optional;
import com.landator.commons.event.EventBus;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.ServerAuthenticateRequestMessage;
import com.landator.mds.protocol.message.ServerMessages;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.security.MdsSecurityManager;
import com.landator.mds.server.transport.device.ClientDescriptor;
import com.landator.mds.server.transport.device.ClientManager;

/**
 * Logs an app server in with its shared secret: SUCCESS goes to the server id, DENIED to the
 * temporary id of the channel.
 */
public class ServerAuthenticateRequestMessageProcessor extends AbstractServerMessageProcessor<ServerAuthenticateRequestMessage> {

  /**
   * Only this processor of the server set needs it.
   */
  private final MdsSecurityManager securityManager;

  public ServerAuthenticateRequestMessageProcessor(MdsMessageStore messageStore, LoggerFactory loggerFactory,
                                                   ClientManager clientManager, EventBus eventBus,
                                                   MdsSecurityManager securityManager) {
    super(messageStore, loggerFactory, clientManager, eventBus);
    this.securityManager = securityManager;
  }

  @Override
  public void handle(ServerAuthenticateRequestMessage message) {
    String tempSecurityId = takeTempSecurityId(message);
    // Skips the lookup when the temporary id is gone, since there is then no channel to check.
    Optional<ClientDescriptor> client = tempSecurityId == null
            ? Optional.<ClientDescriptor>absent() : clientManager.findClientByTempSecurityId(tempSecurityId);
    // If no client is found, no answer is sent at all, but the request is still deleted below.
    if (client.isPresent()) {
      // The channel found under the temporary id is passed along with the claimed server id from
      // the request's from field.
      boolean authenticated = securityManager.authenticate(message.getFrom(), message.getSecretAuthKey(), client.get().getChannel());
      // The answer sets no from or app id; only the address and the response code depend on the
      // result.
      send(ServerMessages.builder().serverAuthenticateResponseMessage()
              .to(authenticated ? message.getFrom() : tempSecurityId)
              .responseCode(authenticated ? Messages.ResponseCode.SUCCESS : Messages.ResponseCode.DENIED)
              .build());
    }
    delete(message.getMessageId());
  }
}
