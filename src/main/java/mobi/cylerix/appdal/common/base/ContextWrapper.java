package mobi.cylerix.appdal.common.base;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;

import java.util.Objects;

/**
 * Wrapper for retrieving {@link Context} and related services.
 * <p/>
 * <em>Note: thread safety should be managed from the Application initialisation</em>
 */
public class ContextWrapper {

    /**
     * Holds a reference to the {@link Context}.
     */
    private static Context context;

    /**
     * Initialiser that should be separately called from wrapping {@link android.app.Application}.
     *
     * @param ctx context
     */
    public static void initialize(Context ctx) {
        // Stores the context as given; keep in mind that a static field holding an Activity would
        // outlive it, so pass the application context.
        ContextWrapper.context = ctx;
    }

    /**
     * Handler to the {@link Context}.
     *
     * @return {@link Context} of application
     */
    public static Context getContext() {
        // Throws NullPointerException with this message on any use before initialize, so callers
        // fail fast instead of passing null on.
        return Objects.requireNonNull(ContextWrapper.context, "ContextWrapper isn't initialized.");
    }

    /**
     * Handler to the {@link Resources} to read resources files from
     * the application.
     *
     * @return {@link Resources} of application
     */
    public static Resources getResources() {
        return getContext().getResources();
    }

    /**
     * Accessor of {@link SharedPreferences} for accessing application specific preferences
     * with the given {@code name} or creates new if none available.
     *
     * @param name to identify {@link SharedPreferences}
     * @return {@link SharedPreferences} for application
     */
    public static SharedPreferences getSharedPreferences(String name) {
        // MODE_PRIVATE keeps the file readable only by this app; the same name always yields the
        // same preferences.
        return getContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Get system service by name.
     *
     * @param name of service
     * @return Object of service
     */
    public static Object getSystemService(String name) {
        return getContext().getSystemService(name);
    }

    /**
     * Accessor of {@link AssetManager}.
     *
     * @return {@link AssetManager} for application
     */
    public static AssetManager getAssetManager() {
        return getContext().getAssets();
    }
}
