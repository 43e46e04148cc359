/*
 * Holds the integer type codes for server-side messages, which serve as keys for their
 * serializers, and gives out a new builder on each call. Request and response codes pair up one
 * apart, as with 140 and 141.
 */
package com.landator.mds.protocol.message;

public final class ServerMessages {

    public static final class Type {

        public static final int CLIENT_REGISTER_REQUEST_DELEGATE = 110;
        public static final int CLIENT_REGISTER_RESPONSE_DELEGATE = 111;

        public static final int CLIENT_AUTHENTICATE_REQUEST_DELEGATE = 120;
        public static final int CLIENT_AUTHENTICATE_RESPONSE_DELEGATE = 121;

        public static final int INVALIDATE_CLIENT_AUTHENTICATION = 130;

        public static final int SERVER_AUTHENTICATE_REQUEST = 140;
        public static final int SERVER_AUTHENTICATE_RESPONSE = 141;

        private Type() {}

    }

    public static ServerMessagesBuilder builder() {
        return new ServerMessagesBuilder();
    }

    private ServerMessages() {}

}
