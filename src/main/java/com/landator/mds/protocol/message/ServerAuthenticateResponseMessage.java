/*
 * Carries the result of a server authentication as an integer response code, sent from the MDS id
 * to one recipient with exactly-once QoS.
 */
package com.landator.mds.protocol.message;

public class ServerAuthenticateResponseMessage extends AbstractReliableMessage {
    int responseCode;

    /**
     * Sets only the type, so the deserializer can create the object and then fill its fields from
     * JSON.
     */
    ServerAuthenticateResponseMessage() {
        super(ServerMessages.Type.SERVER_AUTHENTICATE_RESPONSE);
    }

    public ServerAuthenticateResponseMessage(String messageId, String to, int responseCode) {
        super(ServerMessages.Type.SERVER_AUTHENTICATE_RESPONSE, Messages.QoS.EXACTLY_ONCE, messageId, Messages.MDS_ID,
                to, Messages.ALL_APP_SCOPE, null);
        this.responseCode = responseCode;
    }

    public int getResponseCode() {
        return responseCode;
    }

    @Override
    public boolean requiresAuthentication() {
        return false;
    }

    @Override
    ServerAuthenticateResponseMessage copy() {
        return new ServerAuthenticateResponseMessage(messageId, to, responseCode);
    }

    @Override
    public String getMessageTypeAsString() {
        return "ServerAuthenticateResponseMessage";
    }

}
