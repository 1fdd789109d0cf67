package mobi.cylerix.appdal.common.util;

import com.google.gson.Gson;

public class Defaults {

    /**
     * Not synchronized, so two threads calling first may each build their own Gson.
     */
    private static DefaultGson gson = new DefaultGson();

    /**
     * Accessor of the singleton (default) of {@link Gson} per application at a specific point.
     *
     * @return {@link Gson}
     */
    public static Gson getGson() {
        return Defaults.gson.getDefault();
    }
}
