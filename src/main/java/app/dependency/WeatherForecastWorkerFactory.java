/*
 * Builds a new WeatherForecastNotificationWorker for each createWorker call. Each worker gets the
 * weather repository from the component held by the ServiceProvider2 passed in.
 */
package app.dependency;

import android.content.Context;

import androidx.work.WorkerParameters;

import work.BackgroundWorker;

import weather.WeatherRepository;

import workers.AssistedWorkerFactory;

import mobi.cylerix.photoweather.features.notifications.WeatherForecastNotificationWorker;

public final class WeatherForecastWorkerFactory implements AssistedWorkerFactory {

    public final ServiceProvider2 provider;

    public WeatherForecastWorkerFactory(ServiceProvider2 provider) {
        this.provider = provider;
    }

    @Override // workers.AssistedWorkerFactory
    public final BackgroundWorker createWorker(Context context, WorkerParameters parameters) {
        // The repository is looked up through slot 3 at each call rather than stored when the
        // factory is built.
        return new WeatherForecastNotificationWorker(context, parameters, (WeatherRepository) this.provider.component.weatherRepositoryProvider.get());
    }
}
