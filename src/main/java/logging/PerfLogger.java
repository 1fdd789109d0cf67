/*
 * Lazily created singleton that writes debug, info, warn and error messages to the Android log
 * under "FirebasePerformance". Formatted variants use Locale.ENGLISH. Every method is silent until
 * enabled is set true, and construction also creates or reuses KnotConverter's shared instance.
 */
package logging;

import android.util.Log;

import java.util.Locale;

public final class PerfLogger {
    /**
     * Volatile so the double-checked locking in getInstance never hands out a partly constructed
     * object to another thread.
     */
    public static volatile PerfLogger instance;
    public final KnotConverter logger;
    /**
     * Starts false, so nothing is logged until a caller turns it on.
     */
    public boolean enabled = false;

    public PerfLogger() {
        KnotConverter sharedLogger;
        // Locks on KnotConverter.class so that concurrent constructors create only one shared
        // KnotConverter.
        synchronized (KnotConverter.class) {
            if (KnotConverter.sharedInstance == null) {
                KnotConverter.sharedInstance = new KnotConverter(0);
            }
            sharedLogger = KnotConverter.sharedInstance;
        }
        this.logger = sharedLogger;
    }

    public static PerfLogger getInstance() {
        if (instance == null) {
            synchronized (PerfLogger.class) {
                if (instance == null) {
                    instance = new PerfLogger();
                }
            }
        }
        return instance;
    }

    public final void debug(String message) {
        if (enabled) {
            this.logger.getClass();
            Log.d("FirebasePerformance", message);
        }
    }

    /**
     * Locale.ENGLISH keeps number formatting the same on any device. Arguments that don't match
     * the format make String.format throw.
     */
    public final void debugFormat(String message, Object... args) {
        if (enabled) {
            this.logger.getClass();
            Log.d("FirebasePerformance", String.format(Locale.ENGLISH, message, args));
        }
    }

    public final void errorFormat(String message, Object... args) {
        if (enabled) {
            this.logger.getClass();
            Log.e("FirebasePerformance", String.format(Locale.ENGLISH, message, args));
        }
    }

    public final void infoFormat(String message, Object... args) {
        if (enabled) {
            this.logger.getClass();
            Log.i("FirebasePerformance", String.format(Locale.ENGLISH, message, args));
        }
    }

    public final void warn(String message) {
        if (enabled) {
            this.logger.getClass();
            Log.w("FirebasePerformance", message);
        }
    }

    public final void warnFormat(String message, Object... args) {
        if (enabled) {
            this.logger.getClass();
            Log.w("FirebasePerformance", String.format(Locale.ENGLISH, message, args));
        }
    }
}
