/*
 * Fluent builders for the protocol messages, reached through Messages.builder() and its factory
 * methods. Every builder uses a self-referencing generic parameter T, so setters inherited from an
 * abstract base still return the concrete builder type and calls chain without casts. Each
 * abstract layer adds one group of fields: QoS, then target id, then reliable addressing and ids,
 * then properties, then security method and response code. Concrete builders make public only the
 * from/to setters their message uses, and build() hands the collected fields to that message's
 * constructor.
 */
package com.landator.mds.protocol.message;

import com.landator.commons.DefaultUuidGenerator;

import java.util.Map;

public class MessagesBuilder {
	/**
	 * Package-private, so instances come from Messages.builder(). The instance holds no state, so
	 * one instance can hand out any number of builders.
	 */
	MessagesBuilder() {
	}

	/**
	 * Wraps a builder so QoS can be chosen by name, as in qos().leastOnce(). Each method sets the
	 * level and returns the wrapped builder so the chain goes on.
	 */
	public static final class QoSBuilder<T extends AbstractMessageBuilder<T>> {
		private final T builder;

		private QoSBuilder(T builder) {
			this.builder = builder;
		}

		public T mostOnce() {
			builder.qos(Messages.QoS.MOST_ONCE);
			return builder;
		}

		public T leastOnce() {
			builder.qos(Messages.QoS.LEAST_ONCE);
			return builder;
		}

		public T exactlyOnce() {
			builder.qos(Messages.QoS.EXACTLY_ONCE);
			return builder;
		}
	}

	/**
	 * The unchecked casts of this to T hold only because every concrete builder names itself as T.
	 * qos starts at 0, which equals MOST_ONCE when no level is set.
	 */
	abstract static class AbstractMessageBuilder<T extends AbstractMessageBuilder<T>> {
		int qos;

		T qos(int qos) {
			this.qos = qos;
			return (T) this;
		}

		/**
		 * Package-private here. PayloadMessageBuilder widens it to public, so only that builder
		 * offers this QoS chain to outside callers.
		 */
		QoSBuilder<T> qos() {
			return new QoSBuilder<T>((T) this);
		}

		abstract public AbstractMessage build();
	}

	/**
	 * Base for builders of messages that only point at another message by its id.
	 */
	abstract static class AbstractTargetingMessageBuilder<T extends AbstractTargetingMessageBuilder<T>> extends AbstractMessageBuilder<T> {
		String targetMessageId;

		public T targetMessageId(String targetMessageId) {
			this.targetMessageId = targetMessageId;
			return (T) this;
		}
	}

	/**
	 * from and to stay package-private at this level. Each concrete builder overrides only the
	 * ones its message takes, which decides which addressing a caller can set.
	 */
	abstract static class AbstractReliableMessageBuilder<T extends AbstractReliableMessageBuilder<T>> extends AbstractMessageBuilder<T> {
		String messageId;
		String from;
		String to;
		String appId;
		String collapseKey;
		boolean duplicate;

		@Override
		T qos(int qos) {
			return super.qos(qos);
		}

		public T messageId(String messageId) {
			this.messageId = messageId;
			return (T) this;
		}

		T from(String from) {
			this.from = from;
			return (T) this;
		}

		T to(String to) {
			this.to = to;
			return (T) this;
		}

		public T appId(String appId) {
			this.appId = appId;
			return (T) this;
		}

		/**
		 * Sets appId to Messages.ALL_APP_SCOPE, replacing any value set earlier through appId.
		 */
		public T allAppScope() {
			this.appId = Messages.ALL_APP_SCOPE;
			return (T) this;
		}

		public T collapseKey(String collapseKey) {
			this.collapseKey = collapseKey;
			return (T) this;
		}

		public T duplicate(boolean duplicate) {
			this.duplicate = duplicate;
			return (T) this;
		}

		/**
		 * Used by every reliable build(). When no id was given, it calls
		 * DefaultUuidGenerator.create() on each call and does not store the result, so two build()
		 * calls on the same builder ask the generator twice.
		 */
		protected String checkedMessageId() {
			if (this.messageId == null) {
				return DefaultUuidGenerator.create();
			}
			return this.messageId;
		}
	}

	/**
	 * The map reference is kept as given and is passed unchanged to the message constructors.
	 */
	static abstract class AbstractPropertiesMessageBuilder<T extends AbstractPropertiesMessageBuilder<T>> extends AbstractReliableMessageBuilder<T> {
		Map<String, String> properties;

		public T properties(Map<String, String> properties) {
			this.properties = properties;
			return (T) this;
		}
	}

	static abstract class AbstractSecurityRequestMessageBuilder<T extends AbstractSecurityRequestMessageBuilder<T>> extends AbstractPropertiesMessageBuilder<T> {
		String securityMethod;

		public T securityMethod(String securityMethod) {
			this.securityMethod = securityMethod;
			return (T) this;
		}
	}

	static abstract class AbstractSecurityResponseMessageBuilder<T extends AbstractSecurityResponseMessageBuilder<T>> extends AbstractPropertiesMessageBuilder<T> {
		String securityMethod;
		int responseCode;

		public T securityMethod(String securityMethod) {
			this.securityMethod = securityMethod;
			return (T) this;
		}

		public T responseCode(int responseCode) {
			this.responseCode = responseCode;
			return (T) this;
		}
	}

	// concrete builders
	public static final class AcknowledgedMessageBuilder extends AbstractTargetingMessageBuilder<AcknowledgedMessageBuilder> {
		@Override
		public AcknowledgedMessage build() {
			return new AcknowledgedMessage(targetMessageId);
		}
	}

	public static final class ReceivedMessageBuilder extends AbstractTargetingMessageBuilder<ReceivedMessageBuilder> {
		@Override
		public ReceivedMessage build() {
			return new ReceivedMessage(targetMessageId);
		}
	}

	public static final class CompletedMessageBuilder extends AbstractTargetingMessageBuilder<CompletedMessageBuilder> {
		@Override
		public CompletedMessage build() {
			return new CompletedMessage(targetMessageId);
		}
	}

	/**
	 * Extends the reliable base rather than the targeting base, because a released message also
	 * carries its own message id and addressing. That is why it declares a separate
	 * targetMessageId. Its build() forwards appId but not collapseKey.
	 */
	public static final class ReleasedMessageBuilder extends AbstractReliableMessageBuilder<ReleasedMessageBuilder> {
		private String targetMessageId;

		public ReleasedMessageBuilder targetMessageId(String targetMessageId) {
			this.targetMessageId = targetMessageId;
			return this;
		}

		@Override
		public ReleasedMessageBuilder from(String from) {
			return super.from(from);
		}

		@Override
		public ReleasedMessageBuilder to(String to) {
			return super.to(to);
		}

		@Override
		public ReleasedMessage build() {
			return new ReleasedMessage(targetMessageId, checkedMessageId(), from, to, appId);
		}
	}

	/**
	 * Only to is made public, and build() does not pass from to the message.
	 */
	public static final class ClientRegisterRequestMessageBuilder extends AbstractSecurityRequestMessageBuilder<ClientRegisterRequestMessageBuilder> {
		@Override
		public ClientRegisterRequestMessageBuilder to(String to) {
			return super.to(to);
		}

		@Override
		public ClientRegisterRequestMessage build() {
			return new ClientRegisterRequestMessage(checkedMessageId(), to, appId, collapseKey, properties, securityMethod);
		}
	}

	/**
	 * Adds newDeviceId. build() passes it together with the response code and security method.
	 */
	public static final class ClientRegisterResponseMessageBuilder extends AbstractSecurityResponseMessageBuilder<ClientRegisterResponseMessageBuilder> {
		private String newDeviceId;

		@Override
		public ClientRegisterResponseMessageBuilder from(String from) {
			return super.from(from);
		}

		@Override
		public ClientRegisterResponseMessageBuilder to(String to) {
			return super.to(to);
		}

		public ClientRegisterResponseMessageBuilder newDeviceId(String newDeviceId) {
			this.newDeviceId = newDeviceId;
			return this;
		}

		@Override
		public ClientRegisterResponseMessage build() {
			return new ClientRegisterResponseMessage(checkedMessageId(), from, to, appId, collapseKey, properties, securityMethod, responseCode, newDeviceId);
		}
	}

	/**
	 * build() passes no collapseKey to the message constructor, unlike the register request.
	 */
	public static final class ClientAuthenticateRequestMessageBuilder extends AbstractSecurityRequestMessageBuilder<ClientAuthenticateRequestMessageBuilder> {
		@Override
		public ClientAuthenticateRequestMessageBuilder from(String from) {
			return super.from(from);
		}

		@Override
		public ClientAuthenticateRequestMessageBuilder to(String to) {
			return super.to(to);
		}

		@Override
		public ClientAuthenticateRequestMessage build() {
			return new ClientAuthenticateRequestMessage(checkedMessageId(), from, to, appId, properties, securityMethod);
		}
	}

	public static final class ClientAuthenticateResponseMessageBuilder extends AbstractSecurityResponseMessageBuilder<ClientAuthenticateResponseMessageBuilder> {
		@Override
		public ClientAuthenticateResponseMessageBuilder from(String from) {
			return super.from(from);
		}

		@Override
		public ClientAuthenticateResponseMessageBuilder to(String to) {
			return super.to(to);
		}

		@Override
		public ClientAuthenticateResponseMessage build() {
			return new ClientAuthenticateResponseMessage(checkedMessageId(), from, to, appId, properties, securityMethod, responseCode);
		}
	}

	/**
	 * build() takes only the message id. The PingMessage constructor fixes QoS, recipient, scope
	 * and collapse key itself.
	 */
	public static final class PingMessageBuilder extends AbstractReliableMessageBuilder<PingMessageBuilder> {
		@Override
		public PingMessage build() {
			return new PingMessage(checkedMessageId());
		}
	}

	public static final class PongMessageBuilder extends AbstractReliableMessageBuilder<PongMessageBuilder> {
		@Override
		public PongMessage build() {
			return new PongMessage(checkedMessageId());
		}
	}

	/**
	 * The private constructor makes payloadMessage() the only way in. Unless set, payloadType is
	 * PayloadMessage.DEFAULT_PAYLOAD_TYPE, ttl is 0 and reqAuth is true.
	 */
	public static final class PayloadMessageBuilder extends AbstractReliableMessageBuilder<PayloadMessageBuilder> {
		private String payload;
		private String payloadType = PayloadMessage.DEFAULT_PAYLOAD_TYPE;
		private long ttl;
		private boolean reqAuth = true;

		private PayloadMessageBuilder() {
		}

		@Override
		public PayloadMessageBuilder qos(int qos) {
			return super.qos(qos);
		}

		@Override
		public QoSBuilder<PayloadMessageBuilder> qos() {
			return super.qos();
		}

		@Override
		public PayloadMessageBuilder from(String from) {
			return super.from(from);
		}

		@Override
		public PayloadMessageBuilder to(String to) {
			return super.to(to);
		}

		public PayloadMessageBuilder payload(String payload) {
			this.payload = payload;
			return this;
		}

		public PayloadMessageBuilder reqAuth(boolean reqAuth) {
			this.reqAuth = reqAuth;
			return this;
		}

		public PayloadMessageBuilder payloadType(String payloadType) {
			this.payloadType = payloadType;
			return this;
		}

		public PayloadMessageBuilder ttl(long ttl) {
			this.ttl = ttl;
			return this;
		}

		@Override
		public PayloadMessage build() {
			// The only build() in this class that forwards the qos field to its message.
			return new PayloadMessage(qos, checkedMessageId(), from, to, appId, collapseKey, payload, payloadType, ttl, reqAuth);
		}
	}

	// factory methods of generating builder for each concrete message
	public AcknowledgedMessageBuilder acknowledgedMessage() {
		// Each factory call returns a new builder, so values set on one builder never leak into
		// the next message.
		return new AcknowledgedMessageBuilder();
	}

	public ReceivedMessageBuilder receivedMessage() {
		return new ReceivedMessageBuilder();
	}

	public CompletedMessageBuilder completedMessage() {
		return new CompletedMessageBuilder();
	}

	public ReleasedMessageBuilder releasedMessage() {
		return new ReleasedMessageBuilder();
	}

	public ClientRegisterRequestMessageBuilder clientRegisterRequestMessage() {
		return new ClientRegisterRequestMessageBuilder();
	}

	public ClientRegisterResponseMessageBuilder clientRegisterResponseMessage() {
		return new ClientRegisterResponseMessageBuilder();
	}

	public ClientAuthenticateRequestMessageBuilder clientAuthenticateRequestMessage() {
		return new ClientAuthenticateRequestMessageBuilder();
	}

	public ClientAuthenticateResponseMessageBuilder clientAuthenticateResponseMessage() {
		return new ClientAuthenticateResponseMessageBuilder();
	}

	public PingMessageBuilder pingMessage() {
		return new PingMessageBuilder();
	}

	public PongMessageBuilder pongMessage() {
		return new PongMessageBuilder();
	}

	public PayloadMessageBuilder payloadMessage() {
		return new PayloadMessageBuilder();
	}
}
