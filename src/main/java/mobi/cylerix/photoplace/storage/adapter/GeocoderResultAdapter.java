/*
 * Exposes a geocoder result through the GeocodingData getters and falls back to defaults when the
 * result is null. The defaults are the device locale's display country name and country code, a
 * string resource for the city, "-" for street and province, and an empty place array. Only a null
 * result triggers a fallback; null fields inside a present result are returned as they are.
 */
package mobi.cylerix.photoplace.storage.adapter;

import android.content.res.Resources;

import java.util.Locale;

import mobi.cylerix.appdal.model.IPlace;
import mobi.cylerix.appdal.model.geocoder.GeocoderResult;
import mobi.cylerix.photoplace.R;

public class GeocoderResultAdapter implements GeocodingData {

    private final static String TEXT_PLACE_HOLDER = "-";

    private final GeocoderResult data;
    private final Resources resources;

    public GeocoderResultAdapter(GeocoderResult data, Resources resources) {
        this.data = data;
        this.resources = resources;
    }

    @Override
    public String getCountry() {
        // The fallback is computed on every call, even when data is present, and follows the
        // current default locale.
        final String placeHolder = Locale.getDefault().getDisplayCountry();
        return isNotNull(data) ? data.getCountryName() : placeHolder;
    }

    @Override
    public String getCountryCode() {
        final String placeHolder = Locale.getDefault().getCountry();
        return isNotNull(data) ? data.getCountryCode() : placeHolder;
    }

    @Override
    public String getCity() {
        // Resolved from resources on each call, so the city fallback follows the app's current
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
        // An empty array rather than null, so callers can loop over places without a null check.
        IPlace[] placeHolder = new IPlace[0];
        return isNotNull(data) ? data.getPlaces() : placeHolder;
    }

    private boolean isNotNull(Object object) {
        return object != null;
    }
}
