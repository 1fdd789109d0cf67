/*
 * Holds the latest place-likelihood result for DataProvider and notifies its observers once per
 * change; DataProvider also merges the places inside that result into PlaceProvider's list.
 */
package mobi.cylerix.appdal.providers;

import mobi.cylerix.appdal.model.places.PlaceLikelihoodResult;

public class PlaceLikelihoodProvider extends Observable<PlaceLikelihoodProvider.Observer, PlaceLikelihoodResult> {
    public interface Observer {
        void update(Observable<Observer, PlaceLikelihoodResult> observable, PlaceLikelihoodResult resultModel);
    }

    @Override
    public void notifyObservers(PlaceLikelihoodResult placeLikelihoodResult) {
        Object[] arrLocal;
        synchronized (this) {
            if (!changed)
                return;
            arrLocal = obs.toArray();
            clearChanged();
        }

        // Observers are called from the last array element to the first.
        for (int i = arrLocal.length - 1; i >= 0; i--)
            ((Observer) arrLocal[i]).update(this, placeLikelihoodResult);
    }
}
