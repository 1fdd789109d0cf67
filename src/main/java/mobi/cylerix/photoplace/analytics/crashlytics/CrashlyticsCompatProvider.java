/*
 * Gives callers the shared CrashlyticsCompat. MyApplication implements this interface.
 */
package mobi.cylerix.photoplace.analytics.crashlytics;

public interface CrashlyticsCompatProvider {
    CrashlyticsCompat getCrashlytics();
}
