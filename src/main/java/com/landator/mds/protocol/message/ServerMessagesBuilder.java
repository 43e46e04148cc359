/*
 * Offers fluent builders for each server message kind. A caller gets a ServerMessagesBuilder from
 * ServerMessages.builder(), picks a factory method, chains setters that each store one field and
 * return the same builder, and then calls build() to construct the message. Shared fields such as
 * to, from, appId, collapseKey, properties, securityMethod and responseCode come from the base
 * builders in MessagesBuilder. Each build() gets the id through checkedMessageId().
 */
package com.landator.mds.protocol.message;

public class ServerMessagesBuilder {

    /**
     * The constructor is package-private, so code outside the package reaches it only through
     * ServerMessages.builder().
     */
    ServerMessagesBuilder() {}

    /**
     * Each factory method returns a new builder, so no builder state is shared between calls.
     */
    public ClientRegisterRequestDelegateMessageBuilder clientRegisterRequestDelegateMessage() {
        return new ClientRegisterRequestDelegateMessageBuilder();
    }

    public ClientRegisterResponseDelegateMessageBuilder clientRegisterResponseDelegateMessage() {
        return new ClientRegisterResponseDelegateMessageBuilder();
    }

    public ClientAuthenticateRequestDelegateMessageBuilder clientAuthenticateRequestDelegateMessage() {
        return new ClientAuthenticateRequestDelegateMessageBuilder();
    }

    public ClientAuthenticateResponseDelegateMessageBuilder clientAuthenticateResponseDelegateMessage() {
        return new ClientAuthenticateResponseDelegateMessageBuilder();
    }

    public ServerAuthenticateRequestMessageBuilder serverAuthenticateRequestMessage() {
        return new ServerAuthenticateRequestMessageBuilder();
    }

    public ServerAuthenticateResponseMessageBuilder serverAuthenticateResponseMessage() {
        return new ServerAuthenticateResponseMessageBuilder();
    }


    /**
     * Builds the delegated client register request, addressed with to and carrying an extra
     * temporary security id.
     */
    public static final class ClientRegisterRequestDelegateMessageBuilder extends MessagesBuilder.AbstractSecurityRequestMessageBuilder<ClientRegisterRequestDelegateMessageBuilder> {
        private String tempSecurityId;

        @Override
        public ClientRegisterRequestDelegateMessageBuilder to(String to) {
            return super.to(to);
        }

        public ClientRegisterRequestDelegateMessageBuilder tempSecurityId(String tempSecurityId) {
            this.tempSecurityId = tempSecurityId;
            return this;
        }

        @Override
        public ClientRegisterRequestDelegateMessage build() {
            // Argument order is id, to, appId, collapseKey, properties, securityMethod,
            // tempSecurityId. Any field that was never set is passed as its default.
            return new ClientRegisterRequestDelegateMessage(checkedMessageId(), to, appId, collapseKey, properties, securityMethod, tempSecurityId);
        }

    }

    /**
     * Builds the delegated client register response, addressed by from and carrying the inherited
     * response code, the temporary security id and the new device id.
     */
    public static final class ClientRegisterResponseDelegateMessageBuilder extends MessagesBuilder.AbstractSecurityResponseMessageBuilder<ClientRegisterResponseDelegateMessageBuilder> {
        private String tempSecurityId;
        private String newDeviceId;

        @Override
        public ClientRegisterResponseDelegateMessageBuilder from(String from) {
            return super.from(from);
        }

        public ClientRegisterResponseDelegateMessageBuilder tempSecurityId(String tempSecurityId) {
            this.tempSecurityId = tempSecurityId;
            return this;
        }

        public ClientRegisterResponseDelegateMessageBuilder newDeviceId(String newDeviceId) {
            this.newDeviceId = newDeviceId;
            return this;
        }

        @Override
        public ClientRegisterResponseDelegateMessage build() {
            // responseCode comes before the two strings, and tempSecurityId comes before
            // newDeviceId. Both are Strings, so the compiler would not catch a swap.
            return new ClientRegisterResponseDelegateMessage(checkedMessageId(), from, appId, collapseKey, properties, securityMethod, responseCode, tempSecurityId, newDeviceId);
        }

    }

    /**
     * Builds the delegated client authenticate request, which adds a device id to the temporary
     * security id.
     */
    public static final class ClientAuthenticateRequestDelegateMessageBuilder extends MessagesBuilder.AbstractSecurityRequestMessageBuilder<ClientAuthenticateRequestDelegateMessageBuilder> {
        private String tempSecurityId;
        private String deviceId;

        @Override
        public ClientAuthenticateRequestDelegateMessageBuilder to(String to) {
            return super.to(to);
        }

        public ClientAuthenticateRequestDelegateMessageBuilder tempSecurityId(String tempSecurityId) {
            this.tempSecurityId = tempSecurityId;
            return this;
        }

        public ClientAuthenticateRequestDelegateMessageBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Override
        public ClientAuthenticateRequestDelegateMessage build() {
            // Here deviceId comes right after the id, ahead of to, unlike in the register request.
            return new ClientAuthenticateRequestDelegateMessage(checkedMessageId(), deviceId, to, appId, collapseKey, properties, securityMethod, tempSecurityId);
        }

    }

    /**
     * Builds the delegated client authenticate response, addressed by from, with the response
     * code, device id and temporary security id.
     */
    public static final class ClientAuthenticateResponseDelegateMessageBuilder extends MessagesBuilder.AbstractSecurityResponseMessageBuilder<ClientAuthenticateResponseDelegateMessageBuilder> {
        private String tempSecurityId;
        private String deviceId;

        @Override
        public ClientAuthenticateResponseDelegateMessageBuilder from(String from) {
            return super.from(from);
        }

        public ClientAuthenticateResponseDelegateMessageBuilder tempSecurityId(String tempSecurityId) {
            this.tempSecurityId = tempSecurityId;
            return this;
        }

        public ClientAuthenticateResponseDelegateMessageBuilder deviceId(String deviceId) {
            this.deviceId = deviceId;
            return this;
        }

        @Override
        public ClientAuthenticateResponseDelegateMessage build() {
            // deviceId is passed before tempSecurityId, the reverse of the field order. Both are
            // Strings, so a swap would still compile.
            return new ClientAuthenticateResponseDelegateMessage(checkedMessageId(), from, appId, collapseKey, properties, securityMethod, responseCode, deviceId, tempSecurityId);
        }

    }

    /**
     * Extends the reliable-message base rather than the security one, and build passes only the
     * id, sender and auth key.
     */
    public static final class ServerAuthenticateRequestMessageBuilder extends MessagesBuilder.AbstractReliableMessageBuilder<ServerAuthenticateRequestMessageBuilder> {

        private String secretAuthKey;

        @Override
        public ServerAuthenticateRequestMessageBuilder from(String from) {
            return super.from(from);
        }

        public ServerAuthenticateRequestMessageBuilder secretAuthKey(String secretAuthKey) {
            this.secretAuthKey = secretAuthKey;
            return this;
        }

        @Override
        public ServerAuthenticateRequestMessage build() {
            return new ServerAuthenticateRequestMessage(checkedMessageId(), from, secretAuthKey);
        }

    }

    public static final class ServerAuthenticateResponseMessageBuilder extends MessagesBuilder.AbstractReliableMessageBuilder<ServerAuthenticateResponseMessageBuilder> {

        /**
         * Stays 0 if responseCode is never called.
         */
        private int responseCode;

        @Override
        public ServerAuthenticateResponseMessageBuilder to(String to) {
            return super.to(to);
        }

        public ServerAuthenticateResponseMessageBuilder responseCode(int responseCode) {
            this.responseCode = responseCode;
            return this;
        }

        @Override
        public ServerAuthenticateResponseMessage build() {
            // Passes only the id, recipient and code; the constructor fixes QoS, sender and scope.
            return new ServerAuthenticateResponseMessage(checkedMessageId(), to, responseCode);
        }
    }

}
