/*
 * Deserializes a place search JSON body into a PlaceSearchResponse with the shared Gson.
 */
package mobi.cylerix.appdal.parsers;

import mobi.cylerix.appdal.common.util.Defaults;
import mobi.cylerix.appdal.model.googleplacesapi.PlaceSearchResponse;
import mobi.cylerix.commonandroid.logger.Logcat;
import mobi.cylerix.commonjava.base.Function;

public class PlaceSearchJsonParser implements Function<String, PlaceSearchResponse> {

    @Override
    public PlaceSearchResponse apply(String from) {
        try {
            return Defaults.getGson().fromJson(from, PlaceSearchResponse.class);
        } catch (Exception e) {
            Logcat.ERROR.log(this,e);
        }
        return null;
    }
}
