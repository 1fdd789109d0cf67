/*
 * Bundles the executor, task queue, storage, event store and synchronizer that SchedulerFactory
 * supplies. The constructor only stores these references and starts no work.
 */
package scheduling;

import dispatch.Queue;

import app.drawables.TaskScheduler;

import persistence.EventStore;

import storage.Storage;

import synchronization.Synchronizer;

import java.util.concurrent.Executor;
import java.util.logging.Logger;

public final class DefaultScheduler implements Scheduler {
    /**
     * The logger is named after TaskScheduler rather than this class, so its records appear under
     * that name.
     */
    public static final Logger LOG = Logger.getLogger(TaskScheduler.class.getName());
    public final Executor executor;
    public final Storage store;
    public final EventStore transport;
    public final Synchronizer synchronizer;
    public final Queue tasks;

    /**
     * Parameter order differs from field order: the queue comes second and the event store fourth.
     */
    public DefaultScheduler(Executor executor, Queue ownedQueue, Storage storePointer, EventStore transportPointer, Synchronizer evCallbackPointer) {
        this.executor = executor;
        this.tasks = ownedQueue;
        this.store = storePointer;
        this.transport = transportPointer;
        this.synchronizer = evCallbackPointer;
    }
}
