/*
 * Routes Realm's per-class operations for the two model classes, RealmPictureDetails and Tag, to
 * the static methods of their matching proxy classes. Each method works out which model class it
 * is dealing with and compares it against the two classes with equals. It then calls the
 * same-named method on that class's proxy, and throws getMissingProxyClassException for any other
 * class. Where an object rather than a Class is passed in, a managed object implements
 * RealmObjectProxy, so the model class is taken from its superclass. MODEL_CLASSES and the schema
 * map both list exactly these two classes.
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

import org.json.JSONException;
import org.json.JSONObject;

@RealmModule
class DataModuleMediator extends RealmProxyMediator {

    /**
     * Unmodifiable, so callers of getModelClasses cannot add or remove model classes; the initial
     * capacity of 2 matches the two entries added below.
     */
    private static final Set<Class<? extends RealmModel>> MODEL_CLASSES;
    static {
        Set<Class<? extends RealmModel>> modelClasses = new HashSet<Class<? extends RealmModel>>(2);
        modelClasses.add(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class);
        modelClasses.add(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class);
        MODEL_CLASSES = Collections.unmodifiableSet(modelClasses);
    }

    /**
     * Builds a new map on every call, pairing each model class with the schema its proxy expects.
     */
    @Override
    public Map<Class<? extends RealmModel>, OsObjectSchemaInfo> getExpectedObjectSchemaInfoMap() {
        Map<Class<? extends RealmModel>, OsObjectSchemaInfo> infoMap = new HashMap<Class<? extends RealmModel>, OsObjectSchemaInfo>(2);
        infoMap.put(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class, mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.getExpectedObjectSchemaInfo());
        infoMap.put(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class, mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.getExpectedObjectSchemaInfo());
        return infoMap;
    }

    /**
     * Delegates to the requested class's proxy, which builds the column info from schemaInfo; any
     * class other than the two model classes ends in an exception.
     */
    @Override
    public ColumnInfo createColumnInfo(Class<? extends RealmModel> clazz, OsSchemaInfo schemaInfo) {
        // checkClass runs first in each method here that receives the model Class as a parameter,
        // except isEmbedded.
        checkClass(clazz);

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.createColumnInfo(schemaInfo);
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.createColumnInfo(schemaInfo);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Returns the simple name as a fixed literal for each model class instead of deriving it from
     * the Class object.
     */
    @Override
    public String getSimpleClassNameImpl(Class<? extends RealmModel> clazz) {
        checkClass(clazz);

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return "RealmPictureDetails";
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return "Tag";
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * The proxy is constructed while the object context holds baseRealm, row, columnInfo,
     * acceptDefaultValue and excludeFields. The finally block clears it, so nothing from this call
     * stays in it, even when checkClass or the class test throws.
     */
    @Override
    public <E extends RealmModel> E newInstance(Class<E> clazz, Object baseRealm, Row row, ColumnInfo columnInfo, boolean acceptDefaultValue, List<String> excludeFields) {
        final BaseRealm.RealmObjectContext objectContext = BaseRealm.objectContext.get();
        try {
            objectContext.set((BaseRealm) baseRealm, row, columnInfo, acceptDefaultValue, excludeFields);
            checkClass(clazz);

            if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
                // clazz.cast checks that the new proxy is an instance of the requested model class
                // before it is returned as type E.
                return clazz.cast(new mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy());
            } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
                return clazz.cast(new mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy());
            } else {
                throw getMissingProxyClassException(clazz);
            }
        } finally {
            objectContext.clear();
        }
    }

    @Override
    public Set<Class<? extends RealmModel>> getModelClasses() {
        return MODEL_CLASSES;
    }

    /**
     * Unmanaged objects keep their own class, while objects implementing RealmObjectProxy resolve
     * to their superclass; for example, a managed Tag resolves to Tag. The schema's column info is
     * cast to the proxy's own ColumnInfo subclass, and the update flag, cache and import flags are
     * passed through unchanged.
     */
    @Override
    public <E extends RealmModel> E copyOrUpdate(Realm realm, E obj, boolean update, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        //noinspection unchecked
        Class<E> clazz = (Class<E>) ((obj instanceof RealmObjectProxy) ? obj.getClass().getSuperclass() : obj.getClass());

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.copyOrUpdate(realm, (mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.RealmPictureDetailsColumnInfo) realm.getSchema().getColumnInfo(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class), (mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails) obj, update, cache, flags));
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.copyOrUpdate(realm, (mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.TagColumnInfo) realm.getSchema().getColumnInfo(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class), (mobi.cylerix.photoplace.data.imageinfo.impl.Tag) obj, update, cache, flags));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Resolves the model class the same way as copyOrUpdate and inserts the single object through
     * its proxy, passing along the caller's cache.
     */
    @Override
    public void insert(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.insert(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails) object, cache);
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.insert(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.Tag) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * An empty collection inserts nothing. The first element alone decides the model class and is
     * inserted on its own. The iterator, already past that element, is then handed to the proxy's
     * bulk insert for the rest. All calls share one cache sized to the collection, and the routing
     * assumes every element belongs to the first element's class.
     */
    @Override
    public void insert(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
                mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.insert(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails) object, cache);
            } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
                mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.insert(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.Tag) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            // Skipped for a one-element collection, since its only element has already been
            // inserted.
            if (iterator.hasNext()) {
                if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
                    mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.insert(realm, iterator, cache);
                } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
                    mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.insert(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * Same class resolution as insert, but calls the proxy's insertOrUpdate for the single object.
     */
    @Override
    public void insertOrUpdate(Realm realm, RealmModel object, Map<RealmModel, Long> cache) {
        @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.insertOrUpdate(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails) object, cache);
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.insertOrUpdate(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.Tag) object, cache);
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Follows insert's collection pattern: nothing happens on an empty collection, and the first
     * element picks the class and is written alone. The rest go through the iterator to the
     * proxy's bulk insertOrUpdate with one shared cache.
     */
    @Override
    public void insertOrUpdate(Realm realm, Collection<? extends RealmModel> objects) {
        Iterator<? extends RealmModel> iterator = objects.iterator();
        RealmModel object = null;
        Map<RealmModel, Long> cache = new HashMap<RealmModel, Long>(objects.size());
        if (iterator.hasNext()) {
            //  access the first element to figure out the clazz for the routing below
            object = iterator.next();
            // This cast is correct because obj is either
            // generated by RealmProxy or the original type extending directly from RealmObject
            @SuppressWarnings("unchecked") Class<RealmModel> clazz = (Class<RealmModel>) ((object instanceof RealmObjectProxy) ? object.getClass().getSuperclass() : object.getClass());

            if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
                mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.insertOrUpdate(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails) object, cache);
            } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
                mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.insertOrUpdate(realm, (mobi.cylerix.photoplace.data.imageinfo.impl.Tag) object, cache);
            } else {
                throw getMissingProxyClassException(clazz);
            }
            if (iterator.hasNext()) {
                if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
                    mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
                    mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.insertOrUpdate(realm, iterator, cache);
                } else {
                    throw getMissingProxyClassException(clazz);
                }
            }
        }
    }

    /**
     * The class comes from the caller instead of from an object; the proxy builds the object from
     * json, and the update flag is passed through unchanged.
     */
    @Override
    public <E extends RealmModel> E createOrUpdateUsingJsonObject(Class<E> clazz, Realm realm, JSONObject json, boolean update)
        throws JSONException {
        checkClass(clazz);

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.createOrUpdateUsingJsonObject(realm, json, update));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Like the JSONObject variant, but the proxy reads fields from the JsonReader stream, and an
     * IOException from reading propagates to the caller.
     */
    @Override
    public <E extends RealmModel> E createUsingJsonStream(Class<E> clazz, Realm realm, JsonReader reader)
        throws IOException {
        checkClass(clazz);

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.createUsingJsonStream(realm, reader));
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.createUsingJsonStream(realm, reader));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Unlike copyOrUpdate, the class is always taken from the superclass, so realmObject is
     * expected to be a managed proxy; an unmanaged model object resolves to its own superclass and
     * reaches the exception branch. The proxy's copy starts at depth 0, with maxDepth and cache
     * passed through.
     */
    @Override
    public <E extends RealmModel> E createDetachedCopy(E realmObject, int maxDepth, Map<RealmModel, RealmObjectProxy.CacheData<RealmModel>> cache) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) realmObject.getClass().getSuperclass();

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_RealmPictureDetailsRealmProxy.createDetachedCopy((mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails) realmObject, 0, maxDepth, cache));
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return clazz.cast(mobi_cylerix_photoplace_data_imageinfo_impl_TagRealmProxy.createDetachedCopy((mobi.cylerix.photoplace.data.imageinfo.impl.Tag) realmObject, 0, maxDepth, cache));
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Neither model class is embedded, so both return false; any other class throws rather than
     * returning a default.
     */
    @Override
    public <E extends RealmModel> boolean isEmbedded(Class<E> clazz) {
        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            return false;
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            return false;
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    /**
     * Always throws: each model class gets getNotEmbeddedClassException with its fully qualified
     * name, since neither is embedded, and other classes get the missing-proxy exception. The
     * class is resolved from managedDst's superclass.
     */
    @Override
    public <E extends RealmModel> void updateEmbeddedObject(Realm realm, E unmanagedSrc, E managedDst, Map<RealmModel, RealmObjectProxy> cache, Set<ImportFlag> flags) {
        // This cast is correct because obj is either
        // generated by RealmProxy or the original type extending directly from RealmObject
        @SuppressWarnings("unchecked") Class<E> clazz = (Class<E>) managedDst.getClass().getSuperclass();

        if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.photoplace.data.imageinfo.impl.RealmPictureDetails");
        } else if (clazz.equals(mobi.cylerix.photoplace.data.imageinfo.impl.Tag.class)) {
            throw getNotEmbeddedClassException("mobi.cylerix.photoplace.data.imageinfo.impl.Tag");
        } else {
            throw getMissingProxyClassException(clazz);
        }
    }

    @Override
    public boolean transformerApplied() {
        return true;
    }
}
