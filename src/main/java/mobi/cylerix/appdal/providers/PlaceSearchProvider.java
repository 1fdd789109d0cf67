/*
 * Holds the latest Google place search response set by DataProvider. notifyObservers returns early
 * when the changed flag is unset; otherwise it copies the observers and clears the flag under the
 * lock, then calls each one with the response.
 */
package mobi.cylerix.appdal.providers;

import mobi.cylerix.appdal.model.googleplacesapi.PlaceSearchResponse;

public class PlaceSearchProvider extends Observable<PlaceSearchProvider.Observer, PlaceSearchResponse> {
    public interface Observer {
        void update(Observable<Observer, PlaceSearchResponse> observable, PlaceSearchResponse data);
    }

    @Override
    public void notifyObservers(PlaceSearchResponse data) {
        Object[] arrLocal;

        synchronized (this) {
            // don't notify if nothing changed
            if (!changed) {
                return;
            }
            // Otherwise copy and clear the flag
            arrLocal = obs.toArray();
            clearChanged();
        }

        // Let's notify the obs.
        for (int i = arrLocal.length - 1; i >= 0; i--) {
            ((Observer) arrLocal[i]).update(this, data);
        }
    }
}
