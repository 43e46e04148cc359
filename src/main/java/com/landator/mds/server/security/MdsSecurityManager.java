/*
 * Decides whether a peer may act as a server and whether a message may be processed on a channel.
 * authenticate compares the supplied id and key with the injected configured values and, on a
 * match, registers the channel as a server with the client manager. isValidRequest passes any
 * message that does not require authentication. Otherwise it looks up the channel's registered
 * client and asks it whether it is authorized for the message's sender and app id.
 */
package com.landator.mds.server.security;

import com.google.common.base.Optional;
import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.server.transport.device.ClientDescriptor;
import com.landator.mds.server.transport.device.ClientManager;
import com.landator.mds.transport.websocket.WsChannel;

@SuppressWarnings("unused")
public class MdsSecurityManager {
    private final ILogger logger;
    private final ClientManager clientManager;
    private final String serverSecretAuthKey;
    private final String allowedServerId;

    @Inject
    public MdsSecurityManager(LoggerFactory loggerFactory, ClientManager clientManager,
                              @Named("server.secretAuthKey") String serverSecretAuthKey,
                              @Named("server.allowedId") String allowedServerId) {
        this.logger = loggerFactory.createLogger(MdsSecurityManager.class);
        this.clientManager = clientManager;
        this.serverSecretAuthKey = serverSecretAuthKey;
        this.allowedServerId = allowedServerId;
    }

    public boolean authenticate(String serverId, String secretKey, WsChannel channel) {
        // The configured values are the receivers of equals, so a null serverId or secretKey
        // simply yields false.
        if(allowedServerId.equals(serverId) && serverSecretAuthKey.equals(secretKey)){
            clientManager.authAsServerWith(channel, serverId);
            return true;
        }
        return false;
    }

    public boolean isValidRequest(AbstractReliableMessage message, WsChannel wsChannel){
        if(message.requiresAuthentication()){
            Optional<ClientDescriptor> clientDescriptor = clientManager.findClientByChannelId(wsChannel.getChannelId());
            // A channel with no registered descriptor is rejected, as is one whose client id or
            // app scope does not match the message.
            return clientDescriptor.isPresent() && clientDescriptor.get().isAuthFor(message.getFrom(), message.getAppId());
        }
        return true;
    }
}
