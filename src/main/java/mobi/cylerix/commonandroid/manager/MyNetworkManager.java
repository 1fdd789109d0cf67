/*
 * Reads the connectivity state at construction and again on each resume, then registers one system
 * callback for networks with internet capability. The system reports on its own thread; each
 * report is posted to the main looper, where `available` is updated and the app callbacks are
 * called. A pause unregisters the system callback. The `registered` flag keeps resume and pause
 * paired, so there is at most one registration.
 */
package mobi.cylerix.commonandroid.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Handler;
import android.os.Looper;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mobi.cylerix.commonandroid.logger.Logcat;

/**
 * Connectivity for the whole app. While an observed lifecycle is resumed it watches the networks
 * that offer internet access and tells its callbacks, on the main thread, when one becomes
 * available or when the connection is lost.
 */
public class MyNetworkManager implements LifecycleObserver {

    /**
     * The app callbacks are always called on the main thread.
     */
    public interface NetworkCallback {
        void onAvailable(NetworkInfo networkInfo);

        void onUnavailable();
    }

    /**
     * Lets a listener override only the event it needs.
     */
    public static abstract class NetworkCallbackAdapter implements NetworkCallback {
        @Override
        public void onAvailable(NetworkInfo networkInfo) {
        }

        @Override
        public void onUnavailable() {
        }
    }

    private final ConnectivityManager connectivityManager;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A callback may unregister itself while being notified without breaking the loop.
     */
    private final List<NetworkCallback> callbacks = new CopyOnWriteArrayList<>();
    private boolean available;
    /**
     * Ensures onPause only unregisters what onResume registered.
     */
    private boolean registered;

    private final ConnectivityManager.NetworkCallback systemCallback = new ConnectivityManager.NetworkCallback() {
        @Override
        public void onAvailable(Network network) {
            // Read before posting, so it describes the network as it came up; it may be null.
            final NetworkInfo networkInfo = connectivityManager.getNetworkInfo(network);
            handler.post(() -> {
                // Each network that gains internet triggers this, so callbacks can hear
                // onAvailable twice, for example once for Wi-Fi and once for mobile data.
                available = true;
                for (NetworkCallback callback : callbacks) {
                    callback.onAvailable(networkInfo);
                }
            });
        }

        @Override
        public void onLost(Network network) {
            handler.post(() -> {
                // Another network may still carry the connection.
                available = isConnected();
                // Losing Wi-Fi while mobile data is still active sends no onUnavailable.
                if (!available) {
                    for (NetworkCallback callback : callbacks) {
                        callback.onUnavailable();
                    }
                }
            });
        }
    };

    public MyNetworkManager(Context context) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Gives getAvailable a value before the first resume.
        this.available = isConnected();
    }

    /**
     * @return whether the active network is connected, as last seen.
     */
    public boolean getAvailable() {
        return available;
    }

    public void registerNetworkCallback(NetworkCallback callback) {
        // Duplicates and null are ignored, so one callback gets one call per event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void unregisterNetworkCallback(NetworkCallback callback) {
        callbacks.remove(callback);
    }

    public void unregisterAllNetworkCallbacks() {
        callbacks.clear();
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    public void onResume() {
        // Changes are not watched while paused, so the state is read again.
        available = isConnected();
        if (registered) {
            return;
        }
        try {
            NetworkRequest request = new NetworkRequest.Builder()
                    .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
                    .build();
            // If this throws, `registered` stays false and the next onResume tries again.
            connectivityManager.registerNetworkCallback(request, systemCallback);
            registered = true;
        } catch (RuntimeException e) {
            Logcat.ERROR.log(this, "Network callback not registered", e);
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    public void onPause() {
        if (registered) {
            connectivityManager.unregisterNetworkCallback(systemCallback);
            registered = false;
        }
    }

    private boolean isConnected() {
        // Only the active network counts; with none, this is false.
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
