/*
 * Maintains one merged list of places from several sources and publishes it to observers as an
 * array. addPlaces and deleteAll edit the list directly, then ask for a delayed publish.
 * scheduleUpdate lets only one publish be pending, so a burst of edits yields one notification
 * carrying the final list.
 */
package mobi.cylerix.appdal.providers;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import mobi.cylerix.appdal.common.util.CollectionUtils;
import mobi.cylerix.appdal.common.util.HandlerUtils;
import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.PlaceProviderType;
import mobi.cylerix.commonjava.base.Comparators;
import mobi.cylerix.commonjava.base.Lists;

public class PlaceProvider extends Observable<PlaceProvider.Observer, IPlace[]> {
    private List<IPlace> placeList;
    /**
     * True from posting a publish until that publish has run; while it is true, further edits post
     * nothing new.
     */
    private boolean scheduledUpdate;

    public PlaceProvider() {
        this.placeList = new ArrayList<>();
        this.scheduledUpdate = false;
    }

    public interface Observer {
        void update(Observable<Observer, IPlace[]> observable, IPlace[] places);
    }

    @Override
    public void notifyObservers(IPlace[] data) {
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

    /**
     * The whole array is taken to come from one source: the first place's provider type decides
     * which earlier entries are dropped. Places already in the list by equals are skipped, and an
     * empty array only cleans, sorts and schedules.
     */
    public void addPlaces(IPlace[] places) {
        if (places.length > 0) {
            deleteAll(places[0].getProvider());
        }
        for (IPlace place : places) {
            if (!placeList.contains(place)) {
                placeList.add(place);
            }
        }
        Lists.removeIf(this.placeList, IPlace.REMOVE_IF_NULL_OR_EMPTY);
        Lists.transform(this.placeList, IPlace.REPLACE_ALL_UNDERSCORE_WITH_SPACE, IPlace.CAPITALIZE);
        sortByProvider();
        scheduleUpdate();
    }

    public void deleteAll(PlaceProviderType type) {
        // Removal goes through the iterator, which avoids ConcurrentModificationException; an
        // update is scheduled even if nothing matched.
        Iterator<IPlace> iterator = placeList.iterator();
        while (iterator.hasNext()) {
            IPlace place = iterator.next();
            if (place.getProvider().equals(type)) {
                iterator.remove();
            }
        }
        scheduleUpdate();
    }

    private void sortByProvider() {
        Collections.sort(this.placeList, Comparators.chainedComparator(IPlace.PROVIDER_COMPARATOR));
    }

    private void scheduleUpdate() {
        if (scheduledUpdate) {
            return;
        }
        HandlerUtils.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Copies the list into a new array when the task runs, so observers see the list
                // as it is at publish time, not at the edit that posted it.
                model = CollectionUtils.toArray(placeList, new IPlace[placeList.size()]);
                updateModel(model);
                scheduledUpdate = false;
            }
        }, 1000);
        this.scheduledUpdate = true;
    }
}
