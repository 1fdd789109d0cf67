/*
 * Holds the latest geocoding result and notifies its observers once per change.
 */
package mobi.cylerix.appdal.providers;

import mobi.cylerix.appdal.model.GeocodingResult;

public class GeocodingProvider extends Observable<GeocodingProvider.Observer, GeocodingResult> {
    public interface Observer {
        void update(Observable<Observer, GeocodingResult> observable, GeocodingResult resultModel);
    }

    @Override
    public void notifyObservers(GeocodingResult geocodingResult) {
        Object[] arrLocal;
        synchronized (this) {
            if (!changed)
                return;
            // The observers are copied under the lock and called after it is released, so the
            // callbacks run without this object's lock held.
            arrLocal = obs.toArray();
            clearChanged();
        }

        for (int i = arrLocal.length - 1; i >= 0; i--)
            ((Observer) arrLocal[i]).update(this, geocodingResult);
    }
}
