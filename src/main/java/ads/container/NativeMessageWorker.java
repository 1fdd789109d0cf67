package ads.container;

import controller.Environment2;
import logging.Logger2;

import java.util.concurrent.TimeUnit;

/**
 * Runnable that either drains the native message queue or stops the
 * scheduled task of its host, depending on its mode.
 */
public final class NativeMessageWorker implements Runnable {
    /**
     * The type of task to run
     */
    public final int mode;
    /**
     * The message host this worker acts on
     */
    public final MessageHost owner;

    public NativeMessageWorker(final MessageHost messageHost, final int mode) {
        this.mode = mode;
        owner = messageHost;
    }

    @Override
    public final void run() {
        switch (this.mode) {
            case 0:
                while (true) {
                    try {
                        // Wait up to 60 seconds for the next message
                        JsonParams message = (JsonParams) owner.messageQueue.poll(60L, TimeUnit.SECONDS);
                        if (message != null) {
                            MessageHost.handleMessage(owner, message);
                        } else {
                            // The queue is checked again under its own lock, so a message queued
                            // just after the timeout keeps the loop alive instead of being
                            // stranded when processingMessages is cleared.
                            synchronized (owner.messageQueue) {
                                if (owner.messageQueue.peek() == null) {
                                    owner.processingMessages = false;
                                    return;
                                }
                            }
                        }
                    } catch (InterruptedException ie) {
                        // An interrupt is only logged, and the loop keeps polling.
                        Logger2.log(new StringBuilder().append("Native messages thread was interrupted: ").append(ie.toString()).toString(), 0, 0, true);
                    }
                }
            // Mode 0 leaves only through the return, so this branch runs just for nonzero modes.
            default:
                Environment2.checkState();
                if (!owner.isActive()) {
                    if (owner.scheduledFuture != null) {
                        if (!owner.scheduledFuture.isCancelled()) {
                            // cancel(false) lets a run already in progress finish, and the field
                            // is cleared so a new schedule can be set up later.
                            owner.scheduledFuture.cancel(false);
                        }
                        owner.scheduledFuture = null;
                    }
                }
        }
    }
}
