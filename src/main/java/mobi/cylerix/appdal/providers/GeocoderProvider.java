/*
 * Holds the latest geocoder result for DataProvider and passes it to registered observers;
 * notifyObservers sends only when the changed flag is set, and clears it first.
 */
package mobi.cylerix.appdal.providers;

import mobi.cylerix.appdal.model.geocoder.GeocoderResult;

public class GeocoderProvider extends Observable<GeocoderProvider.Observer, GeocoderResult> {

    public interface Observer {
        void update(Observable<Observer, GeocoderResult> observable, GeocoderResult data);
    }

    @Override
    public void notifyObservers(GeocoderResult data) {
        Object[] arrLocal;

        synchronized (this) {
            // don't notify if nothing changed
            if (!changed) {
                return;
            }
            // Otherwise copy and clear the flag
            arrLocal = obs.toArray();
            // The flag is cleared inside the lock, so a second call without a new change notifies
            // nobody.
            clearChanged();
        }

        // Let's notify the obs.
        for (int i = arrLocal.length - 1; i >= 0; i--) {
            ((Observer) arrLocal[i]).update(this, data);
        }
    }
}
