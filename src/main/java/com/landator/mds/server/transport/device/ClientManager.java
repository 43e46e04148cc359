/*
 * Contract for tracking connected WebSocket clients and their identities. It covers registering
 * connects and disconnects and authenticating a channel as a device or server. It also covers
 * tying temporary security ids to message ids, finding clients by channel, device/app, server or
 * temporary id, sending serialized messages and closing channels.
 */
package com.landator.mds.server.transport.device;

import com.google.common.base.Optional;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.transport.websocket.WsChannel;

import java.util.List;

public interface ClientManager {
    void clientConnected(WsChannel channel);

    void clientDisconnected(WsChannel channel);

    void sendMessage(AbstractReliableMessage message, ClientDescriptor clientDescriptor);

    void authAsDeviceWith(WsChannel channel, String deviceId, String applicationId, String atServerId);

    void authAsServerWith(WsChannel channel, String serverId);

    /**
     * Records the temporary id on the channel's client and remembers which message carried it, for
     * findTempSecurityIdByMessageId.
     */
    void markWithTempSecurityKey(WsChannel channel, String tempSecurityKey, String messageId);

    /**
     * Resolves a sender id to a connected client, where clientId may be a server, device or
     * temporary id.
     */
    Optional<ClientDescriptor> findClient(String clientId, String appId);

    Optional<ClientDescriptor> findClientByChannelId(int id);

    Optional<ClientDescriptor> findClientByDeviceIdAndApplication(String deviceId, String applicationId);

    Optional<ClientDescriptor> findClientByServerId(String serverId);

    Optional<ClientDescriptor> findClientByTempSecurityId(String tempSecurityKey);

    void deleteMessageIdToTempSecurityIdLookup(String messageId);

    String findTempSecurityIdByMessageId(String messageId);

    List<ClientDescriptor> getClients();

    void closeClient(ClientDescriptor clientDescriptor);

    void closeAllClients();
}
