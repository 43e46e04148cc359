package com.landator.mds.protocol.message;

import java.util.concurrent.TimeUnit;

public final class Messages {
	/**
	 * The retry interval is 30 seconds, which is 30000 ms. The field is not final, so any code can
	 * change it for the whole process.
	 */
	public static long RETRY_TIMEOUT = TimeUnit.SECONDS.toMillis(30L);
	/**
	 * The keep-alive interval is 10 minutes, which is 600000 ms. Like RETRY_TIMEOUT, it is mutable
	 * and shared by the whole process.
	 */
	public static long KEEP_ALIVE = TimeUnit.MINUTES.toMillis(10L);
	/**
	 * Ping, Pong and the server authenticate request use this as their "to" address.
	 */
	public static final String MDS_ID = "*MDS*";
	/**
	 * This marks a message as belonging to every app rather than to one appId.
	 */
	public static final String ALL_APP_SCOPE = "*";

	private Messages() {
	}

	public static final class Type {
		/**
		 * Type codes are the keys into MessageSerializers. Codes 0x13 and 0x11 have no registered
		 * serializer, so each new code needs its own matching register call.
		 */
		public static final int ACKNOWLEDGED = 0x0a;
		public static final int RECEIVED = 0x0b;
		public static final int RELEASED = 0x0c;
		public static final int COMPLETED = 0x0d;

		public static final int DENIED = 0x0e;
		public static final int PING = 0x0f;
		public static final int PONG = 0x10;
		public static final int DISCONNECT = 0x11;
		public static final int KEEP_ALIVE = 0x12;

		public static final int PAYLOAD = 0x14;

		public static final int CLIENT_REGISTER_REQUEST = 0x15;
		public static final int CLIENT_REGISTER_RESPONSE = 0x16;
		public static final int CLIENT_AUTHENTICATE_REQUEST = 0x17;
		public static final int CLIENT_AUTHENTICATE_RESPONSE = 0x18;

		private Type() {
		}
	}

	public static final class QoS {
		public static final int MOST_ONCE = 0;
		public static final int LEAST_ONCE = 1;
		public static final int EXACTLY_ONCE = 2;

		private QoS() {
		}
	}

	public static final class ResponseCode {
		/*
		 * response code for success
		 */
		public static final int SUCCESS = 1;

		/*
		 *  response code for failure
		 *  typically for security methods like authentication, signature mismatch
		 *  explicit failure, it should be deny to client
		 */
		public static final int DENIED = -1;

		/*
		 * response code failed.
		 * in some cases, an explicit failure might not be appropriate.
		 * for example, when server isn't down but we do not want to let the client know we denied it. 
		 * in this case, return FAILED response code so client will retry later
		 */
		public static final int FAILED = -2;

		/*
		 * response code pending
		 * the response (may be success or failure) will be received 
		 * later asynchronously
		 */
		public static final int PENDING = 0;

		/**
		 * NONE is a separate value from PENDING (0), so it can stand for a code that was never
		 * set. Note that an int field that is never assigned still defaults to 0, which is
		 * PENDING.
		 */
		public static final int NONE = -9;

		private ResponseCode() {
		}
	}

	public static MessagesBuilder builder() {
		return new MessagesBuilder();
	}
}
