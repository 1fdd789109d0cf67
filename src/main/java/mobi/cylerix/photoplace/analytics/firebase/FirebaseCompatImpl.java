/*
 * Builds the three Firebase wrappers once, in the constructor. Every getter then returns those
 * same instances.
 */
package mobi.cylerix.photoplace.analytics.firebase;

import android.content.Context;

public class FirebaseCompatImpl implements FirebaseCompat {
    private final Analytics analytics;
    private final Auth auth;
    private final Storage storage;

    public FirebaseCompatImpl(Context context) {
        // Only analytics needs the context. Auth and storage use the default Firebase instances.
        this.analytics = new FirebaseAnalyticsImpl(context);
        this.auth = new FirebaseAuthImpl();
        this.storage = new FirebaseStorageImpl();
    }

    @Override
    public Analytics getAnalytics() {
        return analytics;
    }

    @Override
    public Auth getAuth() {
        return auth;
    }

    @Override
    public Storage getStorage() {
        return storage;
    }
}
