/*
 * Provider that builds a new DefaultScheduler on every get call, fetching each dependency from its
 * own provider at that moment. Each fetched object is cast to the type the constructor expects, so
 * a provider returning another type makes get throw ClassCastException.
 */
package scheduling;

import dispatch.Queue;

import app.drawables.StorageProvider;

import inject.Provider;

import persistence.EventStore;

import storage.Storage;

import synchronization.Synchronizer;

import java.util.concurrent.Executor;

public final class SchedulerFactory implements Provider {
    public final di.Provider executorProvider;
    public final di.Provider queueProvider;
    public final StorageProvider storageProvider;
    public final di.Provider synchronizerProvider;
    public final di.Provider transportProvider;

    /**
     * Takes the transport provider before the synchronizer provider, the same order
     * DefaultScheduler's constructor expects.
     */
    public SchedulerFactory(di.Provider executorProvider, di.Provider queueProvider, StorageProvider storageProvider, di.Provider transportProvider, di.Provider synchronizerProvider) {
        this.executorProvider = executorProvider;
        this.queueProvider = queueProvider;
        this.storageProvider = storageProvider;
        this.transportProvider = transportProvider;
        this.synchronizerProvider = synchronizerProvider;
    }

    @Override
    public final Object get() {
        // No scheduler is cached, so each call returns a distinct instance; whether dependencies
        // are shared depends on what each provider returns.
        return new DefaultScheduler(
            (Executor) executorProvider.get(),
            (Queue) queueProvider.get(),
            (Storage) storageProvider.get(),
            (EventStore) transportProvider.get(),
            (Synchronizer) synchronizerProvider.get());
    }
}
