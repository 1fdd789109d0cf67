// Stand-in for Realm (io.realm:realm-android-library is served, but its native core does not load on a desktop JVM).
// Each configuration's objects live in memory, in one store per Realm file path (in the app's files folder, as
// Realm's, so a Robolectric test starts empty) shared by every Realm instance of it:
// managed objects are the stored instances themselves, so their setters write to the store. Writes need a
// transaction, as in Realm; asynchronous transactions run later on the main thread.
package io.realm;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;

public class Realm {
    private static final Object DEFAULT_MODULE = new Object();
    private static final Map<String, RealmStore> STORES = new HashMap<>();
    static Context applicationContext;
    private static RealmConfiguration defaultConfiguration;

    final RealmStore store;

    private Realm(RealmStore store) {
        this.store = store;
    }

    public static synchronized void init(Context context) {
        applicationContext = context.getApplicationContext();
        defaultConfiguration = new RealmConfiguration.Builder().build();
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    /** The module of the model classes that no other module names. */
    public static Object getDefaultModule() {
        return DEFAULT_MODULE;
    }

    public static synchronized Realm getDefaultInstance() {
        if (applicationContext == null) {
            throw new IllegalStateException("Call `Realm.init(Context)` before calling this method.");
        }
        RealmStore store = STORES.get(defaultConfiguration.getPath());
        if (store == null) {
            store = new RealmStore();
            STORES.put(defaultConfiguration.getPath(), store);
        }
        return new Realm(store);
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(this, clazz);
    }

    /** A new object of the class, stored in this Realm; only inside a transaction. */
    public <E extends RealmModel> E createObject(Class<E> clazz) {
        store.checkInTransaction();
        E object;
        try {
            java.lang.reflect.Constructor<E> constructor = clazz.getDeclaredConstructor();
            constructor.setAccessible(true);
            object = constructor.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new RealmException("Could not create an object of " + clazz.getName(), e);
        }
        store.add(object);
        return object;
    }

    /** Deletes every object of the class; only inside a transaction. */
    public void delete(Class<? extends RealmModel> clazz) {
        store.checkInTransaction();
        store.removeAll(clazz);
    }

    public void beginTransaction() {
        store.begin();
    }

    public void commitTransaction() {
        store.commit();
    }

    /** Runs the transaction; if it throws, the objects it created or deleted are put back as they were. */
    public void executeTransaction(Transaction transaction) {
        beginTransaction();
        try {
            transaction.execute(this);
            commitTransaction();
        } catch (RuntimeException | Error e) {
            store.cancel();
            throw e;
        }
    }

    /** Runs the transaction later on the main thread, with an instance of this Realm. */
    public void executeTransactionAsync(Transaction transaction) {
        Realm realm = new Realm(store);
        // Realm runs an asynchronous transaction on a background thread. Here it is posted to the
        // main looper, so it runs only once that looper handles the post.
        new Handler(Looper.getMainLooper()).post(() -> realm.executeTransaction(transaction));
    }

    public interface Transaction {
        void execute(Realm realm);
    }
}
