/*
 * Handles the peer's receipt for one of our outgoing exactly-once messages. The original is looked
 * up in the OUT queue, and a ReleasedMessage pointing at it is stored in OUT. The original is then
 * marked PROCESSED but stays in the store. CompletedMessageHandler later deletes both once the
 * peer confirms the release.
 */
package com.landator.mds.message.handler;

import com.google.common.base.Optional;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.protocol.message.ReceivedMessage;
import com.landator.mds.protocol.message.ReleasedMessage;
import com.landator.mds.transport.websocket.WsChannel;

import javax.inject.Inject;

public class ReceivedMessageHandler extends AbstractMessageHandler<ReceivedMessage> {

    @Inject
    public ReceivedMessageHandler(MessageStore messageStore,
                                  LoggerFactory loggerFactory
    ) {
        super(messageStore, loggerFactory);
    }

    @Override
    public void handle(ReceivedMessage message, WsChannel channel) {
        Optional<AbstractReliableMessage> reliableMessage = messageStore.find(message.getTargetMessageId(), MessageStore.Queue.OUT);
        if (reliableMessage.isPresent()) {

            AbstractReliableMessage targetMessage = reliableMessage.get();
            // Only the target id comes from the receipt. The from, to and appId fields are copied
            // from the stored original, so the release has the same addressing as the message it
            // releases.
            ReleasedMessage releasedMessage = Messages.builder().releasedMessage()
                    .targetMessageId(message.getTargetMessageId())
                    .from(targetMessage.getFrom())
                    .to(targetMessage.getTo())
                    .appId(targetMessage.getAppId())
                    .build();


            // The release is put in the OUT queue, not sent directly from here.
            // CompletedMessageHandler later looks it up there by this release's own message id.
            store(releasedMessage, MessageStore.Queue.OUT);
            logger.trace("Send ReleasedMessage(" + releasedMessage.getMessageId() + ") for target: " + releasedMessage.getTargetMessageId());

            // The original is marked, not deleted, so it can still be found when the Completed for
            // this release arrives.
            setProcessed(targetMessage.getMessageId(), MessageStore.Queue.OUT);
            logger.trace("Set " + targetMessage.getMessageTypeAsString() + "(" + targetMessage.getMessageId() + ")" + " as PROCESSED");
        } else {
            // If the original is missing, no release is created and the store is left unchanged.
            logger.warn(getDeviceInfo(channel) + " ReceivedMessage for message that has not been found in store. msgId: " + message.getTargetMessageId());
        }
    }

}
