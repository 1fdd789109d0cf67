// Stand-in for the interface that Realm's annotation processor generates for mobi.cylerix.appdal.cache.model.WorldWeatherOnlineRo
// (see io.realm.Realm): the accessors of its stored fields.
package io.realm;

import java.util.Date;

public interface mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxyInterface {
    byte[] realmGet$compressedJson();

    Date realmGet$created();

    Date realmGet$expired();

    double realmGet$latitude();

    double realmGet$longitude();

    void realmSet$compressedJson(byte[] compressedJson);

    void realmSet$created(Date created);

    void realmSet$expired(Date expired);

    void realmSet$latitude(double latitude);

    void realmSet$longitude(double longitude);
}
