/*
 * Static one-line helpers around platform calls that take a class token or extra parameters. They
 * cover typed parcelable reads from Intents and Bundles, package manager flag objects, boring and
 * static text layout options, and back callback registration. Each helper passes its arguments
 * straight through and adds only fixed keys, flags or defaults.
 */
package camera.compat;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.text.LineBreakConfig;
import android.os.Bundle;
import android.os.Messenger;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;
import android.window.OnBackInvokedCallback;
import android.window.OnBackInvokedDispatcher;

import com.inmobi.media.Z5_2;
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallActivityArgs;
import com.revenuecat.purchases.ui.revenuecatui.activity.PaywallResult;

import mobi.cylerix.photoweather.features.social.model.SocialPost;

public abstract class PlatformCompat {

    /**
     * The typed getParcelableExtra returns null when the key is missing or the value is not a
     * Messenger; the other readers behave the same way for their own keys and types.
     */
    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getTelemetryControlInfo(Intent intent) {
        return intent.getParcelableExtra("lpTelemetryControlInfo", Z5_2.class);
    }

    public static Object getSocialPost(Bundle bundle) {
        // Reads under the fixed key post; a missing key gives null.
        return bundle.getParcelable("post", SocialPost.class);
    }

    public static Object getPaywallArgs(Intent intent) {
        return intent.getParcelableExtra("paywall_args", PaywallActivityArgs.class);
    }

    public static Object getPaywallResult(Intent intent) {
        return intent.getParcelableExtra("paywall_result", PaywallResult.class);
    }

    public static PackageManager.ApplicationInfoFlags getApplicationInfoFlags() {
        // Wraps GET_META_DATA so that application info lookups include metadata.
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    public static PackageManager.PackageInfoFlags getPackageInfoFlags() {
        // A zero flag set asks for no optional package info.
        return PackageManager.PackageInfoFlags.of(0);
    }

    public static LineBreakConfig.Builder newLineBreakConfigBuilder() {
        return new LineBreakConfig.Builder();
    }

    public static BoringLayout.Metrics isBoring(CharSequence text, TextPaint paint, TextDirectionHeuristic textDir) {
        // Passes true for fallback line spacing and null for metrics, so a fresh Metrics comes
        // back, or null when the text cannot use a boring layout.
        return BoringLayout.isBoring(text, paint, textDir, true, null);
    }

    public static BoringLayout createBoringLayout(CharSequence text, TextPaint paint, int width, Layout.Alignment alignment, float spacingMult, float spacingAdd, BoringLayout.Metrics metrics, boolean includePad, boolean fallbackLineSpacing, TextUtils.TruncateAt truncAt, int ellipsizedWidth) {
        // The platform constructor takes fallbackLineSpacing last, after ellipsizedWidth, so that
        // argument is moved to the end.
        return new BoringLayout(text, paint, width, alignment, spacingMult, spacingAdd, metrics, includePad, truncAt, ellipsizedWidth, fallbackLineSpacing);
    }

    public static void setLineBreakConfig(StaticLayout.Builder builder, LineBreakConfig config) {
        builder.setLineBreakConfig(config);
    }

    public static void registerBackCallback(OnBackInvokedDispatcher dispatcher, OnBackInvokedCallback callback) {
        // Registers the callback at default priority.
        dispatcher.registerOnBackInvokedCallback(OnBackInvokedDispatcher.PRIORITY_DEFAULT, callback);
    }

}
