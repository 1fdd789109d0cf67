/*
 * Adapts a geocoding result to the GeocodingData getters, substituting defaults when the result
 * itself is null. Those defaults are the default locale's country name and code, a string resource
 * for the city, "-" for street and province, and an empty place array. A present result passes its
 * own values through unchanged, including any null fields.
 */
package mobi.cylerix.photoplace.storage.adapter;

import android.content.res.Resources;

import java.util.Locale;

import mobi.cylerix.appdal.model.GeocodingResult;
import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.photoplace.R;

public class GeocodingResultAdapter implements GeocodingData {

    private final static String TEXT_PLACE_HOLDER = "-";

    private final GeocodingResult data;
    private final Resources resources;

    public GeocodingResultAdapter(GeocodingResult data, Resources resources) {
        this.data = data;
        this.resources = resources;
    }

    @Override
    public String getCountry() {
        // Built on every call, whether or not data is present, from the default locale in effect
        // at that moment.
        final String placeHolder = Locale.getDefault().getDisplayCountry();
        return isNotNull(data) ? data.getCountry() : placeHolder;
    }

    @Override
    public String getCountryCode() {
        final String placeHolder = Locale.getDefault().getCountry();
        return isNotNull(data) ? data.getCountryCode() : placeHolder;
    }

    @Override
    public String getCity() {
        // The city fallback is read from resources each time, so it matches the app's current
        // configuration.
        final String placeHolder = resources.getString(R.string.i_am_here);
        return isNotNull(data) ? data.getCity() : placeHolder;
    }

    @Override
    public String getStreet() {
        return isNotNull(data) ? data.getStreet() : TEXT_PLACE_HOLDER;
    }

    @Override
    public String getProvince() {
        return isNotNull(data) ? data.getProvince() : TEXT_PLACE_HOLDER;
    }

    @Override
    public IPlace[] getPlaces() {
        // Empty array instead of null, so callers can iterate the places without checking for
        // null.
        IPlace[] placeHolder = new IPlace[0];
        return isNotNull(data) ? data.getPlaces() : placeHolder;
    }

    private boolean isNotNull(Object object) {
        return object != null;
    }
}
