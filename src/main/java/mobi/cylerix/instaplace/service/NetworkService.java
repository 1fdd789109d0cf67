package mobi.cylerix.instaplace.service;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.provider.Settings;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import mobi.cylerix.instaplace.utils.DialogUtils;
import mobi.cylerix.instaplace.utils.FileStorageUtils;
import mobi.cylerix.instaplace.utils.NetworkUtils;
import mobi.cylerix.instaplace.utils.OfflineUtils;

/**
 * JSON from the web services (Google Maps, Foursquare, ...), kept in the file cache (FileStorageUtils, one file per
 * request URL) and, for answers about a place, in the offline index (OfflineUtils), so that a request near a place
 * asked about before is answered without the network.
 */
public final class NetworkService {

    private static final int TIMEOUT_MILLIS = 15000;

    private final Activity mActivity;

    private NetworkService() {
        // With no activity, both dialog methods do nothing.
        mActivity = null;
    }

    /** For the start of a screen: its warnings about the connection and the location providers. */
    public NetworkService(Activity activity) {
        mActivity = activity;
    }

    /** Warns with a dialog when the device has no internet connection. */
    public void showDialogInternet() {
        // The dialog is shown on every call made while there is no connection.
        if (mActivity != null && !NetworkUtils.isOnline(mActivity)) {
            DialogUtils.createAlertDialog(mActivity, mActivity.getString(R.string.check_your_internet_connection),
                    mActivity.getString(R.string.not_available_in_offline_check_your_internet_connection),
                    mActivity.getString(android.R.string.ok), null, R.style.CustomDialogThemeRate, true).show();
        }
    }

    /** Tells with a dialog when no location provider is on, with a button to the location settings. */
    public void showDialogGps() {
        if (mActivity != null && !NetworkUtils.hasLocationProviderEnabled()) {
            DialogUtils.createAlertDialog(mActivity, mActivity.getString(R.string.gps_alert),
                    mActivity.getString(R.string.gps_disabled_message), mActivity.getString(R.string.settings),
                    new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            mActivity.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                        }
                    }, R.style.CustomDialogThemeRate, true).show();
        }
    }

    /** The body of a GET of the URL; null if it can't be had or the server answers with an error. */
    public static String getServerResponse(String url) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Connecting and each read may take up to 15 seconds. On the main thread Android
            // throws NetworkOnMainThreadException, which the catch below turns into null.
            connection.setConnectTimeout(TIMEOUT_MILLIS);
            connection.setReadTimeout(TIMEOUT_MILLIS);
            // Any status other than 200 gives null, including 204 and any redirect that isn't
            // followed.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) != -1; ) {
                    out.write(buffer, 0, n);
                }
                // The body is decoded as UTF-8, whatever charset the server names.
                return out.toString("UTF-8");
            }
        } catch (IOException | RuntimeException e) {
            return null;
        } finally {
            if (connection != null) {
                // This runs on every path, the early return of null included.
                connection.disconnect();
            }
        }
    }

    public static JSONObject getJSONFromURL(String url) {
        // Returns null for no body, an empty body, or text that isn't a JSON object.
        return toJSON(getServerResponse(url));
    }

    /**
     * With useCache, a copy cached less than cacheSession milliseconds ago (-1: FileStorageUtils.CACHE_SESSION)
     * answers, and a valid answer from the network is cached.
     */
    public static JSONObject getJSONFromURL(String url, boolean useCache, String provider, boolean encodeFilename,
            long cacheSession) {
        if (useCache) {
            JSONObject cached = readFromLocalCache(url, encodeFilename, false, cacheSession);
            if (cached != null) {
                return cached;
            }
        }
        JSONObject json = getJSONFromURL(url);
        // An invalid answer is still returned but is not cached, so the cache never serves an
        // error later.
        if (useCache && isValidResponse(provider, json)) {
            writeToLocalCache(url, json.toString());
        }
        return json;
    }

    /**
     * Unless forceNetwork, a cached copy of the same request answers, and with useOfflineCache one for a point less
     * than distance metres away (-1: OfflineUtils.MIN_DISTANCE_BETWEEN). A valid answer from the network is cached,
     * and with useOfflineCache indexed by its point.
     */
    public static JSONObject getJSONFromURL(String url, double latitude, double longitude, String provider,
            boolean forceNetwork, boolean useOfflineCache, boolean encodeFilename, int distance, long cacheSession) {
        if (!forceNetwork) {
            JSONObject cached = readFromLocalCache(url, encodeFilename, false, cacheSession);
            // The exact request is tried first. Only on a miss is the offline index asked for a
            // nearby request of the same provider.
            if (cached == null && useOfflineCache) {
                String nearby = OfflineUtils.selectFromOfflineCache(url, latitude, longitude, provider, distance, -1);
                if (nearby != null) {
                    // The index gives the cache file's own name, so it is not encoded. A nearby
                    // copy answers whatever its age.
                    cached = readFromLocalCache(nearby, false, true, cacheSession);
                }
            }
            if (cached != null) {
                return cached;
            }
        }
        // forceNetwork skips both lookups, but the answer still refreshes the cache.
        JSONObject json = getJSONFromURL(url);
        if (isValidResponse(provider, json)) {
            // The answer is cached here even without useOfflineCache. The index only gets an entry
            // when the file was written.
            String path = writeToLocalCache(url, json.toString());
            if (useOfflineCache && path != null) {
                OfflineUtils.insertToOfflineCache(path, url, latitude, longitude, provider);
            }
        }
        return json;
    }

    /**
     * The JSON cached under the name (the request URL when encodeFilename, else the cache file's own name); null if
     * there is none, or, unless ignoreSession, if it is older than cacheSession milliseconds (-1:
     * FileStorageUtils.CACHE_SESSION).
     */
    public static JSONObject readFromLocalCache(String filename, boolean encodeFilename, boolean ignoreSession,
            long cacheSession) {
        if (!FileStorageUtils.isExistsInCache(filename, encodeFilename)) {
            return null;
        }
        // Existence is checked first, then age; ignoreSession skips the age check.
        if (!ignoreSession && FileStorageUtils.isCacheSessionExpired(filename, encodeFilename, cacheSession)) {
            return null;
        }
        // An unreadable or non-JSON file reads as null, the same as a miss.
        return toJSON(FileStorageUtils.readFromCache(filename, encodeFilename));
    }

    /** Caches the text under the request URL; the cache file's path, or null if it can't be written. */
    public static String writeToLocalCache(String url, String text) {
        return FileStorageUtils.write(url, text);
    }

    /**
     * Whether the answer is one to use: Google's answers say "status": "OK", Foursquare's "meta": {"code": 200};
     * any other provider's answer is valid when it is there.
     */
    public static boolean isValidResponse(String provider, JSONObject json) {
        if (json == null) {
            return false;
        }
        // Providers match by substring, so any name containing "google" gets Google's check.
        // provider must be non-null whenever there is an answer.
        if (provider.contains("google")) {
            // A missing status reads as "" and fails the check.
            return "OK".equals(json.optString("status"));
        }
        if (provider.contains("foursquare")) {
            JSONObject meta = json.optJSONObject("meta");
            // A missing code reads as 0 and fails the check.
            return meta != null && meta.optInt("code") == 200;
        }
        return true;
    }

    private static JSONObject toJSON(String text) {
        if (text == null || text.isEmpty()) {
            return null;
        }
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            return null;
        }
    }
}
