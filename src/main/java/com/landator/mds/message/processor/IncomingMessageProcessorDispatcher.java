/*
 * Runs the registered processor for each incoming message that reaches the PROCESSED state in the
 * IN queue. The constructor subscribes to store changes, so every IN/PROCESSED change submits the
 * message id to the incoming executor. start() also scans the store once, on that executor, for
 * messages already in that state. Each submitted task reloads the message by id, looks up a
 * processor by the message's exact class and hands the message to it, logging any exception
 * instead of letting it escape.
 */
package com.landator.mds.message.processor;

import com.google.common.base.Optional;
import com.landator.commons.Lifecycle;
import com.landator.commons.ThreadedExecutor;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;

import javax.inject.Inject;
import javax.inject.Named;

public class IncomingMessageProcessorDispatcher implements Lifecycle {

    private final ILogger logger;
    private final MessageProcessorRegistry messageProcessorRegistry;
    private final ThreadedExecutor threadedExecutor;
    private final MessageStore messageStore;

    @Inject
    public IncomingMessageProcessorDispatcher(
            LoggerFactory loggerFactory,
            MessageProcessorRegistry messageProcessorRegistry,
            @Named("IncomingMessageExecutor") ThreadedExecutor threadedExecutor,
            MessageStore messageStore
    )
    {
        this.messageProcessorRegistry = messageProcessorRegistry;
        this.threadedExecutor = threadedExecutor;
        this.messageStore = messageStore;

        logger = loggerFactory.createLogger(getClass());
        // The listener is registered in the constructor, so matching changes are submitted from
        // construction on, whether or not start() has been called yet.
        this.messageStore.addListener(new MessageStore.Listener() {
            @Override
            public void onChanged(String messageId, MessageStore.Queue queue, MessageStore.MessageState state) {
                if (queue == MessageStore.Queue.IN && state == MessageStore.MessageState.PROCESSED) {
                    submit(messageId);
                }
            }
        });
    }

    @Override
    public void start() {
        threadedExecutor.submit(new Runnable() {
            @Override
            public void run() {
                // The cursor is closed in finally so it is released even if a submit fails
                // part-way through the scan.
                ForwardCursor<AbstractReliableMessage> cursor = messageStore.findAll(MessageStore.Queue.IN, MessageStore.MessageState.PROCESSED);
                try {
                    for (AbstractReliableMessage reliableMessage : cursor)
                        submit(reliableMessage.getMessageId());
                } finally {
                    cursor.close();
                }
            }
        });
    }

    @Override
    public void stop() {
    }

    public void submit(String messageId) {
        threadedExecutor.submit(new Runner(messageId));
    }

    private final class Runner implements Runnable {
        private final String messageId;

        private Runner(String messageId) {
            this.messageId = messageId;
        }

        @Override
        public void run() {
            try {
                Optional<AbstractReliableMessage> message = messageStore.find(messageId);
                if (message.isPresent()) {
                    // Lookup uses the runtime class with no superclass fallback; a message whose
                    // class has no registered processor is skipped without any log entry.
                    @SuppressWarnings({"unchecked", "rawtypes", "TypeMayBeWeakened"})
                    MessageProcessor<AbstractReliableMessage> processor = (MessageProcessor) messageProcessorRegistry.getMessageProcessor(message.get().getClass());
                    if (processor != null)
                        processor.handle(message.get());
                } else {
                    logger.error("CRITICAL ERROR: message to be processed not found in store. this should never happen");
                }
            } catch(Exception e) {
                // Catching here keeps one failing message from propagating out of the executor
                // task; the message stays in the store in whatever state the processor left it.
                logger.error(e.getMessage(), e);
            }
        }
    }
}
