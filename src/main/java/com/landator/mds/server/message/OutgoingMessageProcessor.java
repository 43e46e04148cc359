/*
 * Delivers stored outgoing reliable messages to connected clients and periodically resends those
 * still in the DELIVERED state. DeliveryRequestEvents from the event bus are queued in a
 * concurrent set and drained by a ClientDeliverProcess. A fixed-rate timer queues a
 * RetryTimeoutDeliverProcess. Both kinds of pass run on one single-thread executor, so sends never
 * overlap. start must run before processAll or suspendRetryTimer is used, because start creates
 * that executor.
 */
package com.landator.mds.server.message;

import com.google.common.base.Optional;
import com.google.common.collect.Sets;
import com.google.inject.Inject;
import com.landator.commons.Lifecycle;
import com.landator.commons.TimeProvider;
import com.landator.commons.data.cursor.ForwardCursor;
import com.landator.commons.event.EventBus;
import com.landator.commons.event.EventListener;
import com.landator.commons.log.ILogger;
import com.landator.commons.log.LoggerFactory;
import com.landator.mds.message.MessagePostman;
import com.landator.mds.message.store.MessageStore;
import com.landator.mds.protocol.message.AbstractReliableMessage;
import com.landator.mds.protocol.message.Messages;
import com.landator.mds.server.message.event.DeliveryRequestEvent;
import com.landator.mds.server.message.store.MdsMessageStore;
import com.landator.mds.server.transport.device.ClientDescriptor;
import com.landator.mds.server.transport.device.ClientManager;

import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

public class OutgoingMessageProcessor implements Lifecycle {

    private final TimeProvider timeProvider;

    private final ILogger logger;
    
    private final ClientManager clientManager;

    private final MdsMessageStore messageStore;
    
    private final MessagePostman messagePostman;
    
    private final EventBus eventBus;
    
    /**
     * isRunning and hasNext together let only one ClientDeliverProcess be queued or running at a
     * time; every call sets hasNext, and a pass that ends with it set runs once more.
     */
    private AtomicBoolean isRunning = new AtomicBoolean();
    
    private AtomicBoolean hasNext = new AtomicBoolean();
    
    /**
     * Holds the last value passed to suspendRetryTimer; only start reads it, to decide whether to
     * skip the timer and the first pass.
     */
    private AtomicBoolean suspended = new AtomicBoolean();
    
    private ScheduledFuture<?> runningTimer;
    
    private ScheduledExecutorService deliverExecutor;
    
    /**
     * The set is concurrent so event-bus threads can add while the delivery thread iterates and
     * removes; equal events collapse into one pending entry.
     */
    private Set<DeliveryRequestEvent> clientToDeliverTo = Sets.newConcurrentHashSet();
    
    @Inject
    public OutgoingMessageProcessor(final LoggerFactory loggerFactory,
                                    final ClientManager clientManager,
                                    final MdsMessageStore messageStore,
                                    final MessagePostman messagePostman,
                                    final TimeProvider timeProvider,
                                    final EventBus eventBus) {
        this.eventBus = eventBus;
        this.logger = loggerFactory.createLogger(getClass());
        this.timeProvider = timeProvider;
        this.clientManager = clientManager;
        this.messageStore = messageStore;
        this.messagePostman = messagePostman;
        this.eventBus.register(DeliveryRequestEvent.class, new EventListener<DeliveryRequestEvent>() {
            @Override
            public void on(DeliveryRequestEvent event) {
                // The event is queued before processAll, so either the pass it triggers or the one
                // already running finds it.
                clientToDeliverTo.add(event);
                processAll();
            }
        });
    }

    @Override
    public void start() {
        // One thread does all delivery work; the timer task also runs on this thread.
        deliverExecutor = Executors.newSingleThreadScheduledExecutor();
        if(!suspended.get()) {
            startTimer();
            processAll();
        }
    }

    @Override
    public void stop() {
        if(runningTimer != null) {
            // cancel(true) interrupts the timer task if it is running at that moment; shutdown
            // then lets already queued passes finish but accepts no new ones.
            runningTimer.cancel(true);
        }
        deliverExecutor.shutdown();
    }
    
    /**
     * true cancels the retry timer; false schedules a new one.
     */
    public void suspendRetryTimer(boolean suspended) {
        if(suspended) {
            if(runningTimer != null) {
                runningTimer.cancel(true);
            }
        } else {
            startTimer();
        }
        this.suspended.set(suspended);
    }
    
    private final Runnable TIMER = new Runnable() {
        @Override
        public void run() {
            // The retry pass is queued rather than run inline, so it waits behind any delivery
            // pass already queued.
            deliverExecutor.execute(new RetryTimeoutDeliverProcess());
        }
    };
    
    private void startTimer() {
        // Both the first run and the gap between runs are Messages.RETRY_TIMEOUT, in milliseconds.
        runningTimer = deliverExecutor.scheduleAtFixedRate(TIMER, Messages.RETRY_TIMEOUT, Messages.RETRY_TIMEOUT, TimeUnit.MILLISECONDS);
    }
    
    public void processAll() {
        // hasNext is set before isRunning is tested, so a pass that is just ending still sees it.
        hasNext.set(true);
        if (isRunning.compareAndSet(false, true)) {
            processSelector();
        }
    }
    
    private void processSelector() {
        deliverExecutor.execute(new ClientDeliverProcess());
    }
    
    private final class ClientDeliverProcess implements Runnable {
      
        @Override
        public void run() {
            hasNext.set(false);
            try {
                for (DeliveryRequestEvent requestEvent : clientToDeliverTo) {
                    // Each request is removed before delivery, so the same request raised again
                    // during delivery is kept for the next pass.
                    clientToDeliverTo.remove(requestEvent);
                    deliverAllForClient(requestEvent);
                }
            } finally {
                // Runs even if a delivery throws, so the flags always settle and later requests
                // still trigger processing. isRunning is cleared before hasNext is read, so a call
                // made meanwhile either starts a pass itself or is seen here.
                isRunning.set(false);
                if (hasNext.get() && isRunning.compareAndSet(false, true)) {
                    // restart
                    processSelector();
                }
            }
        }

        private void deliverAllForClient(DeliveryRequestEvent requestEvent) {
            // If the client is not found, the request is dropped without sending anything, and
            // that client's stored messages stay in the store.
            final Optional<ClientDescriptor> client = clientManager.findClient(requestEvent.getClientId(), requestEvent.getAppId());
            if(client.isPresent()) {
                // server clients receive stored messages regardless of the app
                final boolean isServer = client.get().getClientType() == ClientDescriptor.ClientType.SERVER;
                final String appId = isServer ? null : requestEvent.getAppId();
                // Only OUT messages still STORED are picked; ones already sent are DELIVERED and
                // are left to the retry timer.
                final ForwardCursor<AbstractReliableMessage> messages = messageStore.findAll(requestEvent.getClientId(), appId, MessageStore.Queue.OUT, MessageStore.MessageState.STORED);
                for (final AbstractReliableMessage message : messages) {
                    send(message);
                }
            }
        }
    }
    
    private final class RetryTimeoutDeliverProcess implements Runnable {
        @Override
        public void run() {
            // Picks OUT messages for every recipient that are DELIVERED and unchanged for at least
            // RETRY_TIMEOUT. For example, with a 5000 ms timeout at time 100000, entries last
            // changed at or before 95000 are resent.
            final ForwardCursor<AbstractReliableMessage> retryMessages = messageStore.findAllOlderThan(MessageStore.Queue.OUT, MessageStore.MessageState.DELIVERED, timeProvider.getCurrentTime() - Messages.RETRY_TIMEOUT);
            for (final AbstractReliableMessage retryMessage : retryMessages) {
                send(retryMessage);
            }
        }
    }
    
    private void send(final AbstractReliableMessage message) {
        // The recipient is looked up again from the message itself; if no client is found, the
        // message stays in the store as it is.
        final Optional<ClientDescriptor> client = clientManager.findClient(message.getTo(), message.getAppId());
        if(client.isPresent()) {
            final ClientDescriptor clientDescriptor = client.get();
            try {
                messagePostman.send(clientDescriptor.getChannel(), message);
                // At-most-once messages are deleted right after the send and so are never resent.
                // Every other QoS becomes DELIVERED and is picked up by the retry timer for as
                // long as it stays in that state.
                if(message.getQoS() == Messages.QoS.MOST_ONCE) {
                    messageStore.delete(message.getMessageId());
                } else {
                    messageStore.setState(message.getMessageId(), MessageStore.Queue.OUT, MessageStore.MessageState.DELIVERED);
                }
            } catch (final Exception e) {
                logger.error("unable to send message. " + message.getMessageId(), e);
                // do not touch message and let it linger in message store
            }
        }
    }
}
