/*
 * Assisted worker factory for the two scenario notification workers. The type fixed in the
 * constructor picks which worker class each createWorker call builds, and the Context and
 * WorkerParameters pass through unchanged. Every call returns a new worker.
 */
package app.dependency;

import android.content.Context;

import androidx.work.WorkerParameters;

import work.BackgroundWorker;

import workers.AssistedWorkerFactory;

import mobi.cylerix.photoweather.features.notifications.NewScenarioWorker;
import mobi.cylerix.photoweather.features.notifications.ScenarioNotificationWorker;

public final class ScenarioWorkerFactory implements AssistedWorkerFactory {

    /** 0 creates a {@link NewScenarioWorker}, any other value a {@link ScenarioNotificationWorker}. */
    public final int workerType;

    public ScenarioWorkerFactory(int i) {
        this.workerType = i;
    }

    @Override // workers.AssistedWorkerFactory
    public final BackgroundWorker createWorker(Context context, WorkerParameters parameters) {
        switch (this.workerType) {
            case 0:
                // Neither worker receives any dependency beyond the context and parameters.
                return new NewScenarioWorker(context, parameters);
            default:
                return new ScenarioNotificationWorker(context, parameters);
        }
    }
}
