/*
 * Declares the Realm schema this library contributes: the eight cached response types listed
 * below, one for each place, geocoding, location and weather source.
 */
package mobi.cylerix.appdal.core;

import io.realm.annotations.RealmModule;

import mobi.cylerix.appdal.cache.model.FoursquareRo;
import mobi.cylerix.appdal.cache.model.GeocoderRo;
import mobi.cylerix.appdal.cache.model.GeocodingRo;
import mobi.cylerix.appdal.cache.model.GooglePlaceRo;
import mobi.cylerix.appdal.cache.model.LocationRo;
import mobi.cylerix.appdal.cache.model.PlaceLikelihoodRo;
import mobi.cylerix.appdal.cache.model.WorldWeatherOnlineRo;
import mobi.cylerix.appdal.cache.model.WundergroundRo;

/**
 * library = true marks this as a library module, so the app's Realm configuration must list it
 * among its modules; any cache class not named in this list is not part of the schema.
 */
@RealmModule(
        classes =
                {
                        FoursquareRo.class,
                        GeocodingRo.class,
                        GooglePlaceRo.class,
                        LocationRo.class,
                        WorldWeatherOnlineRo.class,
                        WundergroundRo.class,
                        GeocoderRo.class,
                        PlaceLikelihoodRo.class
                },
        library = true)
public class AppDalRealmModule {
}
