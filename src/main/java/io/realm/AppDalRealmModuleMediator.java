/*
 * Connects Realm's generic object operations to the eight cache model classes of this module. Each
 * public method takes a model class or object and finds which of the eight it is by exact class
 * equality. It then forwards the call to the matching static method of that class's proxy. An
 * object is recognised either as a plain model instance or as a proxy instance, whose superclass
 * is the model class. Apart from the fixed class set, no state is held here, and only newInstance
 * touches shared state, filling and then clearing the Realm object context around proxy
 * construction.
 */
package io.realm;

import android.util.JsonReader;

import io.realm.annotations.RealmModule;
import io.realm.internal.ColumnInfo;
import io.realm.internal.OsObjectSchemaInfo;
import io.realm.internal.OsSchemaInfo;
import io.realm.internal.RealmObjectProxy;
import io.realm.internal.RealmProxyMediator;
import io.realm.internal.Row;

import java.io.IOException;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import mobi.cylerix.appdal.cache.model.FoursquareRo;
import mobi.cylerix.appdal.cache.model.GeocoderRo;
import mobi.cylerix.appdal.cache.model.GeocodingRo;
import mobi.cylerix.appdal.cache.model.GooglePlaceRo;
import mobi.cylerix.appdal.cache.model.LocationRo;
import mobi.cylerix.appdal.cache.model.PlaceLikelihoodRo;
import mobi.cylerix.appdal.cache.model.WorldWeatherOnlineRo;
import mobi.cylerix.appdal.cache.model.WundergroundRo;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The expected-schema map, MODEL_CLASSES and each dispatch chain below name the same eight model
 * classes. A class added to one but not the others is either missing from the schema or falls
 * through to getMissingProxyClassException at run time. Branch order within a chain does not
 * matter, because each test is an exact equals.
 */
@RealmModule
@SuppressWarnings("all")
class AppDalRealmModuleMediator extends RealmProxyMediator {

    /**
     * Fixed set of the eight model classes this module covers, built once during class
     * initialisation and handed out as is by getModelClasses.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        // The capacity of 8 only sizes the backing table, and the set grows as needed. As a
        // HashSet it keeps no insertion order, so callers must not rely on iteration order.
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(8);
        modelClasses.add(GeocodingRo.class);
        modelClasses.add(WorldWeatherOnlineRo.class);
        modelClasses.add(GeocoderRo.class);
        modelClasses.add(FoursquareRo.class);
        modelClasses.add(GooglePlaceRo.class);
        modelClasses.add(LocationRo.class);
        modelClasses.add(PlaceLikelihoodRo.class);
        modelClasses.add(WundergroundRo.class);
        // The mutable set lives only in this local variable, so the unmodifiable view is the sole
        // reference and the contents cannot change after initialisation. Calling add or remove on
        // the returned set throws UnsupportedOperationException.
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a fresh map on every call, pairing each model class with the schema its proxy
     * expects, so a caller may change the returned map without affecting later calls. It has one
     * entry per member of MODEL_CLASSES, eight in all.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(8);
        infoMap.put(GeocodingRo.class, mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WorldWeatherOnlineRo.class, mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GeocoderRo.class, mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(FoursquareRo.class, mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(GooglePlaceRo.class, mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(LocationRo.class, mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(PlaceLikelihoodRo.class, mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(WundergroundRo.class, mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Returns the column info for one model class by letting that class's proxy read it from
     * schemaInfo. checkClass runs before the chain, so the base class's argument check is applied
     * before any equals test is made on clazz.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        checkClass(clazz);

        // Matching uses Class.equals, so only the exact model class hits a branch. A subclass, or
        // a proxy class such as the GeocodingRo proxy class itself, falls through to the
        // exception.
        if (clazz.equals(GeocodingRo.class)) {
            return mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GeocoderRo.class)) {
            return mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(FoursquareRo.class)) {
            return mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(LocationRo.class)) {
            return mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(WundergroundRo.class)) {
            return mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.createColumnInfo(schemaInfo);
        } else {
            // Reached for any class that is not one of the eight. The exception is built by the
            // base class and thrown from here.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Each branch returns a string literal rather than calling getSimpleName(), so the name is
     * fixed in this chain. GeocodingRo.class, for example, yields "GeocodingRo".
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(GeocodingRo.class)) {
            return "GeocodingRo";
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return "WorldWeatherOnlineRo";
        } else if (clazz.equals(GeocoderRo.class)) {
            return "GeocoderRo";
        } else if (clazz.equals(FoursquareRo.class)) {
            return "FoursquareRo";
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return "GooglePlaceRo";
        } else if (clazz.equals(LocationRo.class)) {
            return "LocationRo";
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return "PlaceLikelihoodRo";
        } else if (clazz.equals(WundergroundRo.class)) {
            return "WundergroundRo";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates a proxy instance for clazz that is bound to an existing row. The proxy constructors
     * take no arguments, so the realm, row, column info, default-value flag and excluded fields
     * are placed in the Realm object context first and stay there while the constructor runs.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        // The context object is fetched once and reused for both set and clear, so the clear in
        // finally acts on the same context that was filled.
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            // set runs before checkClass, so even when checkClass throws, the finally block still
            // runs and clears the values just set.
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(GeocodingRo.class)) {
                // clazz.cast succeeds because the proxy extends the model class it stands for; a
                // GeocodingRo proxy is a GeocodingRo.
                return clazz.cast(new mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy());
            } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy());
            } else if (clazz.equals(GeocoderRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy());
            } else if (clazz.equals(FoursquareRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy());
            } else if (clazz.equals(GooglePlaceRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy());
            } else if (clazz.equals(LocationRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_LocationRoRealmProxy());
            } else if (clazz.equals(PlaceLikelihoodRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy());
            } else if (clazz.equals(WundergroundRo.class)) {
                return clazz.cast(new mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy());
            } else {
                // An unknown class ends here, and the finally block below still clears the
                // context.
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            // The clear runs both on success and on any exception. This keeps the row and realm of
            // this call from remaining in the context for the next object created through it.
            objectContext.clear();
        }
    }

    /**
     * Returns the same unmodifiable set instance on every call; nothing is copied.
     */
    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Copies obj into realm, or updates a matching stored object when update is true, through the
     * proxy of its model class. The column info used is the one that realm's schema holds for that
     * class, and the cache and import flags are passed on unchanged.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        // The clazz resolved above uses getSuperclass() for a proxy instance: a GeocodingRo proxy
        // yields GeocodingRo, while a plain GeocodingRo created with new already gives GeocodingRo
        // from getClass(). A null obj fails with NullPointerException at getClass(), since
        // instanceof is false for null. No checkClass call is made here.
        if (clazz.equals(GeocodingRo.class)) {
            // realm.getSchema().getColumnInfo returns a general ColumnInfo. It is cast down to the
            // proxy's own column info type, which that proxy's copyOrUpdate takes.
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.GeocodingRoColumnInfo) realm.getSchema().getColumnInfo(GeocodingRo.class), (GeocodingRo) obj, update, cache, flags));
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.WorldWeatherOnlineRoColumnInfo) realm.getSchema().getColumnInfo(WorldWeatherOnlineRo.class), (WorldWeatherOnlineRo) obj, update, cache, flags));
        } else if (clazz.equals(GeocoderRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.GeocoderRoColumnInfo) realm.getSchema().getColumnInfo(GeocoderRo.class), (GeocoderRo) obj, update, cache, flags));
        } else if (clazz.equals(FoursquareRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.FoursquareRoColumnInfo) realm.getSchema().getColumnInfo(FoursquareRo.class), (FoursquareRo) obj, update, cache, flags));
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.GooglePlaceRoColumnInfo) realm.getSchema().getColumnInfo(GooglePlaceRo.class), (GooglePlaceRo) obj, update, cache, flags));
        } else if (clazz.equals(LocationRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.LocationRoColumnInfo) realm.getSchema().getColumnInfo(LocationRo.class), (LocationRo) obj, update, cache, flags));
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.PlaceLikelihoodRoColumnInfo) realm.getSchema().getColumnInfo(PlaceLikelihoodRo.class), (PlaceLikelihoodRo) obj, update, cache, flags));
        } else if (clazz.equals(WundergroundRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.copyOrUpdate(realm, (mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.WundergroundRoColumnInfo) realm.getSchema().getColumnInfo(WundergroundRo.class), (WundergroundRo) obj, update, cache, flags));
        } else {
            // Also reached for a proxy of a model outside this module, since its superclass
            // matches none of the branches.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes one object through its proxy's insert. The class is resolved as in copyOrUpdate: the
     * superclass for a proxy instance, and the object's own class otherwise. The caller's cache
     * map is handed through unchanged, so one map serves the whole write the caller is making.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(GeocodingRo.class)) {
            mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.insert(realm, (GeocodingRo) object, cache);
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.insert(realm, (WorldWeatherOnlineRo) object, cache);
        } else if (clazz.equals(GeocoderRo.class)) {
            mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.insert(realm, (GeocoderRo) object, cache);
        } else if (clazz.equals(FoursquareRo.class)) {
            mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.insert(realm, (FoursquareRo) object, cache);
        } else if (clazz.equals(GooglePlaceRo.class)) {
            mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.insert(realm, (GooglePlaceRo) object, cache);
        } else if (clazz.equals(LocationRo.class)) {
            mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.insert(realm, (LocationRo) object, cache);
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.insert(realm, (PlaceLikelihoodRo) object, cache);
        } else if (clazz.equals(WundergroundRo.class)) {
            mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.insert(realm, (WundergroundRo) object, cache);
        } else {
            // Reached when the resolved class is none of the eight, for example a plain object of
            // another RealmModel type.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Writes a whole collection. The first element goes through the single-object insert, and the
     * rest go through the proxy's iterator-taking insert, all sharing one cache map created here.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        // The cache is sized to the collection and is local to this call, so nothing from an
        // earlier call carries over.
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        // An empty collection skips the whole body: nothing is written and no exception is thrown.
        if (iterator.hasNext()) {
            //  access the first element to figure out the truncated class in order to make the right cast
            object = iterator.next();
            // Only the first element's class is resolved. A null first element fails here with
            // NullPointerException before anything is written.
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(GeocodingRo.class)) {
                mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.insert(realm, (GeocodingRo) object, cache);
            } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
                mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.insert(realm, (WorldWeatherOnlineRo) object, cache);
            } else if (clazz.equals(GeocoderRo.class)) {
                mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.insert(realm, (GeocoderRo) object, cache);
            } else if (clazz.equals(FoursquareRo.class)) {
                mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.insert(realm, (FoursquareRo) object, cache);
            } else if (clazz.equals(GooglePlaceRo.class)) {
                mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.insert(realm, (GooglePlaceRo) object, cache);
            } else if (clazz.equals(LocationRo.class)) {
                mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.insert(realm, (LocationRo) object, cache);
            } else if (clazz.equals(PlaceLikelihoodRo.class)) {
                mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.insert(realm, (PlaceLikelihoodRo) object, cache);
            } else if (clazz.equals(WundergroundRo.class)) {
                mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.insert(realm, (WundergroundRo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // By this point the iterator already stands after the first element, so the proxy
            // receives only the remaining ones and the first is not written twice. For example,
            // with [a, b, c] of LocationRo, a is written above and the LocationRo proxy then gets
            // an iterator over b and c, with the same cache.
            if (iterator.hasNext()) {
                // insert the remaining elements as the class of the first one
                if (clazz.equals(GeocodingRo.class)) {
                    // The branch is chosen by the first element's class, so every later element is
                    // passed to that same proxy without its class being checked here.
                    mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
                    mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GeocoderRo.class)) {
                    mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(FoursquareRo.class)) {
                    mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(GooglePlaceRo.class)) {
                    mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(LocationRo.class)) {
                    mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(PlaceLikelihoodRo.class)) {
                    mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(WundergroundRo.class)) {
                    mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.insert(realm, iterator, cache);
                } else {
                    // Same fallback as the first chain. For an unknown class, the first chain has
                    // already thrown before this point.
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Uses the same class resolution and dispatch as the single-object insert, but calls the
     * proxy's insertOrUpdate instead of insert. The caller's cache map is again passed through
     * unchanged.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel obj, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(GeocodingRo.class)) {
            mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.insertOrUpdate(realm, (GeocodingRo) obj, cache);
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.insertOrUpdate(realm, (WorldWeatherOnlineRo) obj, cache);
        } else if (clazz.equals(GeocoderRo.class)) {
            mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.insertOrUpdate(realm, (GeocoderRo) obj, cache);
        } else if (clazz.equals(FoursquareRo.class)) {
            mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.insertOrUpdate(realm, (FoursquareRo) obj, cache);
        } else if (clazz.equals(GooglePlaceRo.class)) {
            mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.insertOrUpdate(realm, (GooglePlaceRo) obj, cache);
        } else if (clazz.equals(LocationRo.class)) {
            mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.insertOrUpdate(realm, (LocationRo) obj, cache);
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.insertOrUpdate(realm, (PlaceLikelihoodRo) obj, cache);
        } else if (clazz.equals(WundergroundRo.class)) {
            mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.insertOrUpdate(realm, (WundergroundRo) obj, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Collection form of insertOrUpdate, following the same steps as the collection insert. Empty
     * input does nothing, the first element fixes the class, and the rest go to that class's proxy
     * with one new cache map.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the truncated class in order to make the right cast
            object = iterator.next();
            // A null first element fails here with NullPointerException before anything is
            // written.
            @SuppressWarnings("unchecked") Class<? extends RealmModel> clazz = (Class<? extends RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(GeocodingRo.class)) {
                mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.insertOrUpdate(realm, (GeocodingRo) object, cache);
            } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
                mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.insertOrUpdate(realm, (WorldWeatherOnlineRo) object, cache);
            } else if (clazz.equals(GeocoderRo.class)) {
                mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.insertOrUpdate(realm, (GeocoderRo) object, cache);
            } else if (clazz.equals(FoursquareRo.class)) {
                mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.insertOrUpdate(realm, (FoursquareRo) object, cache);
            } else if (clazz.equals(GooglePlaceRo.class)) {
                mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.insertOrUpdate(realm, (GooglePlaceRo) object, cache);
            } else if (clazz.equals(LocationRo.class)) {
                mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.insertOrUpdate(realm, (LocationRo) object, cache);
            } else if (clazz.equals(PlaceLikelihoodRo.class)) {
                mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.insertOrUpdate(realm, (PlaceLikelihoodRo) object, cache);
            } else if (clazz.equals(WundergroundRo.class)) {
                mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.insertOrUpdate(realm, (WundergroundRo) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // For example, with [p, q] of PlaceLikelihoodRo, p is handled above and the proxy's
            // iterator form receives only q.
            if (iterator.hasNext()) {
                // insert or update the remaining elements as the class of the first one
                if (clazz.equals(GeocodingRo.class)) {
                    mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
                    mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GeocoderRo.class)) {
                    mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(FoursquareRo.class)) {
                    mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(GooglePlaceRo.class)) {
                    mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(LocationRo.class)) {
                    mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(PlaceLikelihoodRo.class)) {
                    mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(WundergroundRo.class)) {
                    mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Creates or updates one object of clazz from a JSONObject through that class's proxy, with
     * update passed through. A JSONException raised while reading the JSON propagates to the
     * caller, since nothing here catches it.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(GeocodingRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GeocoderRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(FoursquareRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(LocationRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(WundergroundRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            // A class outside the eight throws here, after checkClass above has already run.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Creates one object of clazz by reading from a streaming JsonReader that the proxy advances.
     * An IOException from the reader propagates to the caller. Unlike the JSONObject form, this
     * one takes no update flag.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(GeocodingRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GeocoderRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(FoursquareRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(LocationRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(WundergroundRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Makes an unmanaged copy of a stored object through its proxy, following links to at most
     * maxDepth levels. The root is passed at depth 0, and the cache map is handed to the proxy so
     * that one copy call uses one map.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // realmObject is a generated proxy, so its superclass is the model class
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        // Unlike copyOrUpdate, the class here comes from getSuperclass() with no instanceof test,
        // so this method relies on realmObject being a proxy; a GeocodingRo proxy yields
        // GeocodingRo.
        if (clazz.equals(GeocodingRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocodingRoRealmProxy.createDetachedCopy((GeocodingRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WorldWeatherOnlineRoRealmProxy.createDetachedCopy((WorldWeatherOnlineRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GeocoderRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GeocoderRoRealmProxy.createDetachedCopy((GeocoderRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(FoursquareRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_FoursquareRoRealmProxy.createDetachedCopy((FoursquareRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_GooglePlaceRoRealmProxy.createDetachedCopy((GooglePlaceRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(LocationRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_LocationRoRealmProxy.createDetachedCopy((LocationRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_PlaceLikelihoodRoRealmProxy.createDetachedCopy((PlaceLikelihoodRo) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(WundergroundRo.class)) {
            return clazz.cast(mobi_cylerix_appdal_cache_model_WundergroundRoRealmProxy.createDetachedCopy((WundergroundRo) realmObject, 0, maxDepth, cache));
        } else {
            // Reached when realmObject's superclass is not one of the eight model classes, which
            // includes a non-proxy object whose superclass is outside that set.
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Reports that none of the eight classes is embedded, since each branch returns false. There
     * is no checkClass call, so a null clazz fails at the first equals with NullPointerException.
     * An unknown class throws the missing-proxy exception rather than returning false.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(GeocodingRo.class)) {
            return false;
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            return false;
        } else if (clazz.equals(GeocoderRo.class)) {
            return false;
        } else if (clazz.equals(FoursquareRo.class)) {
            return false;
        } else if (clazz.equals(GooglePlaceRo.class)) {
            return false;
        } else if (clazz.equals(LocationRo.class)) {
            return false;
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            return false;
        } else if (clazz.equals(WundergroundRo.class)) {
            return false;
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Never returns normally. Each of the eight classes throws the not-embedded exception with its
     * fully qualified name, which matches isEmbedded being false for all of them, and any other
     * class throws the missing-proxy exception. Only managedObject is inspected; realm,
     * unmanagedObject, cache and flags are not read.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedObject, E managedObject, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // managedObject is treated as a proxy, so its superclass is taken as the model class, with
        // no instanceof test.
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) managedObject.getClass().getSuperclass();

        if (clazz.equals(GeocodingRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.GeocodingRo");
        } else if (clazz.equals(WorldWeatherOnlineRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.WorldWeatherOnlineRo");
        } else if (clazz.equals(GeocoderRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.GeocoderRo");
        } else if (clazz.equals(FoursquareRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.FoursquareRo");
        } else if (clazz.equals(GooglePlaceRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.GooglePlaceRo");
        } else if (clazz.equals(LocationRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.LocationRo");
        } else if (clazz.equals(PlaceLikelihoodRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.PlaceLikelihoodRo");
        } else if (clazz.equals(WundergroundRo.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.appdal.cache.model.WundergroundRo");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the constant true without consulting any state.
     */
    @Override
    public boolean transformerApplied() {
        return true;
    }
}
