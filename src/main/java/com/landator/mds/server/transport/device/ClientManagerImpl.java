/*
 * Keeps one registry of client descriptors keyed by channel id, plus secondary indexes by server
 * id, by device/app key and by temporary security id, and a map from message id to temporary id.
 * clientConnected adds a TEMP descriptor. The auth and mark methods change the descriptor and then
 * re-index it through updateLookups. Disconnects and displaced logins remove it through
 * cleanupLookups. When an id being authenticated is already indexed on another channel, the older
 * channel is closed and unindexed first, so each server id or device/app key maps to one
 * descriptor. All maps are ConcurrentHashMaps and therefore reject null keys.
 */
package com.landator.mds.server.transport.device;

import com.google.common.base.Optional;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.MessageSerializerProvider;
import com.landator.mds.transport.websocket.WsChannel;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

@Singleton
@SuppressWarnings("unused")
public class ClientManagerImpl implements ClientManager {
    private final ILogger log;
    /**
     * Primary registry; every descriptor reachable from the other indexes is expected to be here
     * too.
     */
    private final Map<Integer, ClientDescriptor> clients = new ConcurrentHashMap<>();
    private final Map<String, ClientDescriptor> serverIdLookup = new ConcurrentHashMap<>();
    /**
     * Keyed by the string from ClientDescriptor.createDeviceAppId, not by the bare device id.
     */
    private final Map<String, ClientDescriptor> deviceIdLookup = new ConcurrentHashMap<>();
    private final Map<String, ClientDescriptor> securityIdLookup = new ConcurrentHashMap<>();
    /**
     * Entries are removed only by deleteMessageIdToTempSecurityIdLookup; cleanupLookups never
     * touches this map.
     */
    private final Map<String, String> messageToSecurityIdLookup = new ConcurrentHashMap<>();
    private final MessageSerializerProvider messageSerializerProvider;

    @Inject
    public ClientManagerImpl(LoggerFactory loggerFactory, MessageSerializerProvider messageSerializerProvider) {
        this.log = loggerFactory.createLogger(ClientManagerImpl.class);
        this.messageSerializerProvider = messageSerializerProvider;
    }

    @Override
    public void clientConnected(WsChannel channel) {
        log.debug(String.format("Client connected on channel %s", channel));
        ClientDescriptor clientDescriptor = new ClientDescriptor(channel);
        // A put on a channel id that is already present replaces the earlier descriptor.
        clients.put(clientDescriptor.getChannelId(), clientDescriptor);
    }

    @Override
    public void clientDisconnected(WsChannel channel) {
        ClientDescriptor clientDescriptor = clients.get(channel.getChannelId());
        // A disconnect for an unknown channel is ignored; the descriptor is still logged after it
        // has been removed from every index.
        if (clientDescriptor != null) {
            cleanupLookups(clientDescriptor);
            log.info(String.format("%s disconnected from channel %s", clientDescriptor.getQualifiedName(), channel.getChannelId()));
        }
    }

    @Override
    public void sendMessage(AbstractReliableMessage message, ClientDescriptor clientDescriptor) {
        Preconditions.checkNotNull(message);
        Preconditions.checkNotNull(clientDescriptor);
        //todo: offload possible slow serialization to worker pool
        String messageJson = messageSerializerProvider.get().serialize(message);
        clientDescriptor.getChannel().send(messageJson);
        log.trace(String.format("Send message from %s to %s: %s", message.getFrom(), message.getTo(), message.getMessageType()));
    }

    @Override
    public Optional<ClientDescriptor> findClientByChannelId(int id){
        return Optional.fromNullable(clients.get(id));
    }

    @Override
    public Optional<ClientDescriptor> findClientByDeviceIdAndApplication(String deviceId, String applicationId){
        // Both arguments must be non-null, because a null yields a null key and
        // ConcurrentHashMap.get throws NullPointerException on it.
        return Optional.fromNullable(deviceIdLookup.get(ClientDescriptor.createDeviceAppId(deviceId, applicationId)));
    }

    @Override
    public Optional<ClientDescriptor> findClientByServerId(String serverId) {
        return Optional.fromNullable(serverIdLookup.get(serverId));
    }

    @Override
    public Optional<ClientDescriptor> findClientByTempSecurityId(String tempSecurityKey){
        return Optional.fromNullable(securityIdLookup.get(tempSecurityKey));
    }

    @Override
    public void deleteMessageIdToTempSecurityIdLookup(String messageId){
        messageToSecurityIdLookup.remove(messageId);
    }

    @Override
    public String findTempSecurityIdByMessageId(String id){
        return messageToSecurityIdLookup.get(id);
    }

    @Override
    public List<ClientDescriptor> getClients() {
        // Returns a snapshot, so later changes to the registry do not affect the list.
        return ImmutableList.copyOf(clients.values());
    }

    @Override
    public void closeClient(ClientDescriptor clientDescriptor) {
        // Only closes the channel; unlike the private close below, it leaves the indexes alone.
        clientDescriptor.getChannel().close();
    }

    @Override
    public void closeAllClients() {
        // Iterates the snapshot from getClients rather than the live map.
        for (ClientDescriptor clientDescriptor : getClients()) {
            closeClient(clientDescriptor);
        }
    }

    @Override
    public Optional<ClientDescriptor> findClient(String clientId, String appId){
        // Resolution order is server id, then device/app key, then temporary id. A server s1 is
        // returned for clientId s1 whatever appId is. A null clientId or appId makes one of these
        // map calls throw NullPointerException.
        if(serverIdLookup.containsKey(clientId)){
             return Optional.fromNullable(serverIdLookup.get(clientId));
        }else if(deviceIdLookup.containsKey(ClientDescriptor.createDeviceAppId(clientId, appId))){
            return Optional.fromNullable(deviceIdLookup.get(ClientDescriptor.createDeviceAppId(clientId, appId)));
        }
        return Optional.fromNullable(securityIdLookup.get(clientId));
    }

    @Override
    public void authAsDeviceWith(WsChannel channel, String deviceId, String applicationId, String atServerId) {
        Preconditions.checkNotNull(channel);
        Preconditions.checkNotNull(deviceId);
        Preconditions.checkNotNull(applicationId);
        Preconditions.checkNotNull(atServerId);
        ClientDescriptor descriptor = clients.get(channel.getChannelId());
        if (descriptor != null) {
            // The temporary id must leave the index now, because authDeviceWith nulls it on the
            // descriptor and cleanupLookups could no longer find it afterwards.
            if (descriptor.getTempSecurityId() != null) {
                deleteTempSecurityId(descriptor.getTempSecurityId());
            }
            descriptor.authDeviceWith(deviceId, applicationId, atServerId);
            // The key is present here because both deviceId and applicationId were checked
            // non-null.
            Optional<String> key = descriptor.getDeviceAppId();
            // Matches either another channel holding the same device/app key or this same
            // descriptor re-authenticating.
            if (deviceIdLookup.containsKey(key.get())) {
                cleanupAlreadyConnected(deviceIdLookup.get(key.get()), descriptor);
            }
            updateLookups(descriptor);
            log.info(String.format("%s successfully authenticated ", descriptor.getQualifiedName()));
        } else {
            // Authentication requires that clientConnected already registered the channel and that
            // it has not since disconnected.
            throw new IllegalStateException("no client connected on channel:" + channel.getChannelId());
        }
    }

    @Override
    public void authAsServerWith(WsChannel channel, String serverId) {
        Preconditions.checkNotNull(channel);
        Preconditions.checkNotNull(serverId);
        ClientDescriptor descriptor = clients.get(channel.getChannelId());
        if (descriptor != null) {
            // Same ordering reason as for devices: drop the temporary id from the index before
            // authServerWith clears it.
            if (descriptor.getTempSecurityId() != null) {
                deleteTempSecurityId(descriptor.getTempSecurityId());
            }
            descriptor.authServerWith(serverId);
            // A second login with the same server id displaces whoever held it, including a
            // re-auth on this channel.
            if (serverIdLookup.containsKey(serverId)) {
                cleanupAlreadyConnected(serverIdLookup.get(serverId), descriptor);
            }
            updateLookups(descriptor);
            log.info(String.format("%s successfully authenticated", descriptor.getQualifiedName()));
        } else {
            throw new IllegalStateException("no client connected on channel:" + channel.getChannelId());
        }
    }

    @Override
    public void markWithTempSecurityKey(WsChannel channel, String tempSecurityKey, String messageId) {
        Preconditions.checkNotNull(channel);
        Preconditions.checkNotNull(tempSecurityKey);
        ClientDescriptor descriptor = clients.get(channel.getChannelId());
        if (descriptor != null) {
            // messageId must also be non-null, since ConcurrentHashMap rejects null keys in the
            // put below.
            descriptor.setTempSecurityId(tempSecurityKey);
            updateLookups(descriptor);
            messageToSecurityIdLookup.put(messageId, tempSecurityKey);
        } else {
            throw new IllegalStateException("no client connected on channel:" + channel.getChannelId());
        }
    }

    private void deleteTempSecurityId(String id) {
        securityIdLookup.remove(id);
    }

    private void cleanupAlreadyConnected(ClientDescriptor oldClientDescriptor, ClientDescriptor newClientDescriptor) {
        // On a same-channel re-auth the old and new descriptor are the same object, so only a log
        // line is written and nothing is closed.
        if (oldClientDescriptor.getChannelId() == newClientDescriptor.getChannelId()) {
            log.debug(String.format("%s re-authed on same channel ", oldClientDescriptor.getQualifiedName()));
        } else {
            close(oldClientDescriptor);
            log.warn(String.format("%s abandoned channel %s - *UNCLEAN DISCONNECT*", oldClientDescriptor.getQualifiedName(), oldClientDescriptor.getChannelId()));
        }
        // This also drops the clients entry for the old channel id; on a same-channel re-auth that
        // is the current one, and the caller's following updateLookups puts it back.
        cleanupLookups(oldClientDescriptor);
    }

    private void close(ClientDescriptor clientDescriptor) {
        clientDescriptor.getChannel().close();
        cleanupLookups(clientDescriptor);
    }

    private void cleanupLookups(ClientDescriptor clientDescriptor) {
        // Uses the descriptor's current type and ids to find its entries, so it removes what that
        // state indexes, not what it was indexed under before.
        clients.remove(clientDescriptor.getChannelId());
        if (clientDescriptor.getClientType() == ClientDescriptor.ClientType.SERVER) {
            serverIdLookup.remove(clientDescriptor.getServerId());
        } else if (clientDescriptor.getClientType() == ClientDescriptor.ClientType.DEVICE) {
            // A DEVICE always has its key here, because authDeviceWith is only reached with a
            // non-null device and application id.
            deviceIdLookup.remove(clientDescriptor.getDeviceAppId().get());
        }
        if (clientDescriptor.getTempSecurityId() != null) {
            securityIdLookup.remove(clientDescriptor.getTempSecurityId());
        }
    }

    private void updateLookups(ClientDescriptor clientDescriptor) {
        clients.put(clientDescriptor.getChannelId(), clientDescriptor);
        // A server is indexed only with its id and a device only with its full key; a temporary id
        // is indexed whatever the type.
        if (clientDescriptor.getClientType() == ClientDescriptor.ClientType.SERVER && clientDescriptor.getServerId() != null) {
            serverIdLookup.put(clientDescriptor.getServerId(), clientDescriptor);
        } else if (clientDescriptor.getClientType() == ClientDescriptor.ClientType.DEVICE && clientDescriptor.getDeviceAppId().isPresent()) {
            deviceIdLookup.put(clientDescriptor.getDeviceAppId().get(), clientDescriptor);
        }
        if (clientDescriptor.getTempSecurityId() != null) {
            securityIdLookup.put(clientDescriptor.getTempSecurityId(), clientDescriptor);
        }
    }
}
