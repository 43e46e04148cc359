package com.landator.mds.protocol.message;

/**
 * Type code 140 is used directly here. It is not listed in Messages.Type and no serializer is
 * registered for it.
 */
public class ServerAuthenticateRequestMessage extends AbstractReliableMessage {
	String secretAuthKey;

	ServerAuthenticateRequestMessage() {
		super(140);
	}

	public ServerAuthenticateRequestMessage(String messageId, String from, String secretAuthKey) {
		// This request is always sent EXACTLY_ONCE to MDS_ID in the all-app scope, with no
		// collapse key.
		super(140, Messages.QoS.EXACTLY_ONCE, messageId, from, Messages.MDS_ID, Messages.ALL_APP_SCOPE, null);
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

		// The exception message names secretAuthToken, but the field being checked is
		// secretAuthKey.
		if (secretAuthKey == null) {
			throw new IllegalStateException("secretAuthToken is null");
		}
	}

	@Override
	AbstractReliableMessage copy() {
		return new ServerAuthenticateRequestMessage(messageId, from, secretAuthKey);
	}
}
