/*
 * An authentication request whose addressing is fixed by its constructor: QoS EXACTLY_ONCE,
 * recipient MDS_ID, all-app scope and no collapse key. The caller supplies only the message id,
 * the sender and the secret key. requiresAuthentication returns false. validate adds a non-null
 * check on the key to the base checks.
 */
package com.landator.mds.protocol.message;

/**
 * Sent by an app server to log in with its shared secret.
 */
public class ServerAuthenticateRequestMessage extends AbstractReliableMessage {
	/**
	 * Package-private, so code in this package can set it directly. getSecretAuthKey exposes it
	 * read-only.
	 */
	String secretAuthKey;

	ServerAuthenticateRequestMessage() {
		super(ServerMessages.Type.SERVER_AUTHENTICATE_REQUEST);
	}

	public ServerAuthenticateRequestMessage(String messageId, String from, String secretAuthKey) {
		super(ServerMessages.Type.SERVER_AUTHENTICATE_REQUEST, Messages.QoS.EXACTLY_ONCE, messageId, from, Messages.MDS_ID, Messages.ALL_APP_SCOPE, null);
		this.secretAuthKey = secretAuthKey;
	}

	public String getSecretAuthKey() {
		return secretAuthKey;
	}

	@Override
	public boolean requiresAuthentication() {
		return false;
	}

	@Override
	public String getMessageTypeAsString() {
		return "ServerAuthenticateRequestMessage";
	}

	@Override
	public void validate() throws IllegalStateException {
		super.validate();

		if (secretAuthKey == null) {
			throw new IllegalStateException("secretAuthToken is null");
		}
	}

	@Override
	AbstractReliableMessage copy() {
		// Only these three values vary, because the constructor fixes type, QoS, recipient and
		// scope.
		return new ServerAuthenticateRequestMessage(messageId, from, secretAuthKey);
	}
}
