/*
 * Holds the state of one WebSocket connection: the channel, its fixed id, and identity fields that
 * are filled in as the client authenticates. A descriptor starts as TEMP and may be given a
 * temporary security id. authDeviceWith turns it into a DEVICE with device, app and server ids,
 * and authServerWith turns it into a SERVER with all-app scope; both clear the temporary id.
 * isAuthFor checks a message sender against this identity. getDeviceAppId builds the key the
 * client manager uses to index devices, and getQualifiedName renders the identity for log lines.
 */
package com.landator.mds.server.transport.device;

import com.google.common.base.Optional;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.transport.websocket.WsChannel;

public class ClientDescriptor {
    public enum ClientType{
        DEVICE,
        SERVER,
        TEMP
    }

    /**
     * Taken from the channel once at construction; it is the key under which the client manager
     * stores this descriptor.
     */
    final int channelId;
    final WsChannel channel;
    String applicationId;
    String tempSecurityId;
    String deviceId;
    String serverId;
    /**
     * Every new connection is TEMP until one of the auth methods changes it.
     */
    ClientType clientType = ClientType.TEMP;

    public ClientDescriptor(WsChannel channel){
        this.channel = channel;
        this.channelId = channel.getChannelId();
    }

    public int getChannelId() {
        return channelId;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public String getTempSecurityId() {
        return tempSecurityId;
    }

    public WsChannel getChannel() {
        return channel;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getServerId() {
        return serverId;
    }

    public ClientType getClientType() {
        return clientType;
    }

    public void authDeviceWith(String deviceId, String applicationId, String atServerId) {
        this.tempSecurityId = null;
        this.deviceId = deviceId;
        this.applicationId = applicationId;
        // A device also records the server it is attached to, so a DEVICE has both deviceId and
        // serverId set.
        this.serverId = atServerId;
        setClientType(ClientType.DEVICE);
    }

    public void authServerWith(String serverId) {
        this.tempSecurityId = null;
        this.serverId = serverId;
        // The all-app scope lets isAuthFor accept any appId for a server.
        this.applicationId = Messages.ALL_APP_SCOPE;
        setClientType(ClientType.SERVER);
    }

    public boolean isAuthFor(String clientId, String appId){
        Optional<String> clientIdOpt = findClientId();
        // The sender must equal whichever id findClientId picks first; a device with deviceId d1
        // at server s1 yields d1, so isAuthFor("s1", app) fails.
        boolean validClient = (clientId != null && clientIdOpt.isPresent() && clientIdOpt.get().equals(clientId));
        // A TEMP client has no applicationId, so it never passes this check whatever its id.
        boolean validApp = applicationId != null && (applicationId.equals(appId) || applicationId.equals(Messages.ALL_APP_SCOPE));
        return validApp && validClient;
    }

    public void setClientType(ClientType clientType) {
        this.clientType = clientType;
    }

    public void setTempSecurityId(String tempSecurityId) {
        this.tempSecurityId = tempSecurityId;
    }

    public Optional<String> getDeviceAppId(){
        // Absent unless both deviceId and applicationId are set.
        return Optional.fromNullable(createDeviceAppId(deviceId, applicationId));
    }

    public Optional<String> findClientId(){
        // Precedence is device id, then server id, then temporary id; this order matters because a
        // device also carries a serverId.
        if(deviceId != null){
            return Optional.of(this.deviceId);
        }
        if(serverId != null){
            return Optional.of(this.serverId);
        }
        if(tempSecurityId != null){
            return Optional.of(this.tempSecurityId);
        }
        return Optional.absent();
    }

    public static String createDeviceAppId(String deviceId, String applicationId){
        if(deviceId != null && applicationId != null){
            // For example, device d1 and application a give "d1//a".
            return String.format("%s//%s", deviceId, applicationId);
        }
        return null;
    }

    /**
     * Uses the same precedence as findClientId but with the combined device/app key, and falls
     * back to the channel id as a string when no id is set.
     */
    private String findId(){
        Optional<String> deviceAppId = getDeviceAppId();
        if(deviceAppId.isPresent()){
            return getDeviceAppId().get();
        }else if(serverId != null){
            return serverId;
        }else if(tempSecurityId != null){
            return tempSecurityId;
        }else{
            return String.valueOf(channelId);
        }
    }

    /**
     * For example, a DEVICE d1 with app a at s1 prints "[Device:d1//a@s1]", and a bare TEMP client
     * on channel 7 prints "[Channel:7]".
     */
    public String getQualifiedName() {
        StringBuilder builder = new StringBuilder();
        if (clientType == ClientType.SERVER) {
            builder.append("[Server:").append(findId());
        } else if (clientType == ClientType.DEVICE) {
            builder.append("[Device:").append(findId()).append("@").append(serverId);
        } else{
            builder.append("[Channel:").append(findId());
        }
        builder.append("]");
        return builder.toString();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        ClientDescriptor that = (ClientDescriptor) o;

        if (channelId != that.channelId) return false;
        if (applicationId != null ? !applicationId.equals(that.applicationId) : that.applicationId != null)
            return false;
        if (clientType != that.clientType) return false;
        if (deviceId != null ? !deviceId.equals(that.deviceId) : that.deviceId != null) return false;
        if (serverId != null ? !serverId.equals(that.serverId) : that.serverId != null) return false;
        if (tempSecurityId != null ? !tempSecurityId.equals(that.tempSecurityId) : that.tempSecurityId != null)
            return false;

        return true;
    }

    @Override
    public int hashCode() {
        int result = channelId;
        result = 31 * result + (applicationId != null ? applicationId.hashCode() : 0);
        result = 31 * result + (tempSecurityId != null ? tempSecurityId.hashCode() : 0);
        result = 31 * result + (deviceId != null ? deviceId.hashCode() : 0);
        result = 31 * result + (serverId != null ? serverId.hashCode() : 0);
        result = 31 * result + clientType.hashCode();
        return result;
    }
}
