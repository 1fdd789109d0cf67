/*
 * Contract for the app-wide objects the application exposes. These are the settings, the session,
 * the photo filter and favorites repositories, the frequency cap manager, and an extras Bundle
 * that is set and read through this same interface.
 */
package mobi.cylerix.photoplace.application;

import android.os.Bundle;

import mobi.cylerix.commonandroid.control.FrequencyCapsManager;
import mobi.cylerix.photoplace.data.repository.PhotoFilterRepository;
import mobi.cylerix.photoplace.data.repository.Session;
import mobi.cylerix.photoplace.data.repository.Settings;
import mobi.cylerix.photoplace.fragments.skincatalog.data.FavoritesRepository;

public interface PhotoPlaceApplication {
    Settings getSettings();

    Session getSession();

    PhotoFilterRepository getPhotoFilterRepository();

    FrequencyCapsManager getFrequencyCapsManager();

    Bundle getExtras();

    void setExtras(Bundle extras);

    FavoritesRepository getFavoritesRepository();
}
