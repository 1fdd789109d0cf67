/*
 * Holds the latest Foursquare search results for DataProvider and pushes them to registered
 * observers. notifyObservers does nothing unless the inherited changed flag is set; it clears the
 * flag under the lock, then calls each observer outside it.
 */
package mobi.cylerix.appdal.providers;

import mobi.cylerix.appdal.model.FoursquarePlaceSearchResult;

public class FoursquareProvider extends Observable<FoursquareProvider.Observer, FoursquarePlaceSearchResult[]> {

    public interface Observer {
        void update(Observable<Observer, FoursquarePlaceSearchResult[]> observable, FoursquarePlaceSearchResult[] data);
    }

    @Override
    public void notifyObservers(FoursquarePlaceSearchResult[] data) {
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
