/*
 * Bundles a target, payload, extra and flag into a Runnable whose kind picks one of ten calls.
 * Kind 0 is an h8_2 call, kinds 1 to 6 are static l2_2 listener notifications, kind 7 is an
 * EventServiceImpl call and kind 8 is a PostPendingTransactionsHelper call. Any other kind sets up
 * media metrics for a player. The four constructors differ in argument order, and two of them fix
 * kind at 7 and 8. The fields are untyped, so the caller must supply objects matching the casts
 * for its kind, or run throws ClassCastException.
 */
package app.tasks;

import app.data.BackgroundSchemaCache;

import android.content.Context;
import android.media.metrics.LogSessionId;
import android.media.metrics.MediaMetricsManager;

import com.applovin.impl.l1_2;
import com.applovin.impl.l2_2;
import com.applovin.impl.sdk.EventServiceImpl;
import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdExpirationListener;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdListener;
import com.applovin.mediation.nativeAds.MaxNativeAdView;
import com.inmobi.media.h8_2;
import com.inmobi.media.j8_2;
import com.inmobi.media.s8_2;
import com.revenuecat.purchases.PostPendingTransactionsHelper;

import common.ImageUtil;

import java.util.Map;

import kotlin.jvm.functions.Function1;

import playback.AnalyticsHub;
import playback.MetricsListener;
import playback.PlayerIdentity;
import playback.SessionIds;

import player.ExoPlayerHolder;

public final class PlaybackTask implements Runnable {
    public final Object target;
    public final Object payload;
    public final Object extra;
    public final boolean flag;
    public final int kind;

    /**
     * Fixes kind 7: target is the event service, payload the l1_2 and extra the parameter map.
     */
    public PlaybackTask(EventServiceImpl eventService, l1_2 request, Map parameters, boolean z) {
        this.kind = 7;
        this.target = eventService;
        this.payload = request;
        this.extra = parameters;
        this.flag = z;
    }

    public PlaybackTask(PostPendingTransactionsHelper helper, String str, boolean z, Function1 function1) {
        this.kind = 8;
        this.target = helper;
        this.payload = str;
        this.flag = z;
        this.extra = function1;
    }

    public PlaybackTask(Object obj, boolean z, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.target = obj;
        this.flag = z;
        this.payload = obj2;
        this.extra = obj3;
    }

    public PlaybackTask(boolean z, Object obj, Object obj2, Object obj3, int i) {
        this.kind = i;
        this.flag = z;
        this.target = obj;
        this.payload = obj2;
        this.extra = obj3;
    }

    @Override
    public final void run() {
        int i = this.kind;
        boolean z = this.flag;
        Object obj = this.extra;
        Object obj2 = this.payload;
        Object obj3 = this.target;
        switch (i) {
            case 0:
                h8_2.a((j8_2) obj3, z, (h8_2) obj2, (s8_2) obj);
                return;
            // Kinds 1 to 6 all pass the flag first to an l2_2 static, then the listener, then
            // payload and extra with the types each method expects.
            case 1:
                l2_2.i(z, (MaxAdListener) obj3, (String) obj2, (MaxError) obj);
                return;
            case 2:
                l2_2.J(z, (MaxNativeAdListener) obj3, (MaxNativeAdView) obj2, (MaxAd) obj);
                return;
            case 3:
                l2_2.y(z, (MaxRewardedAdListener) obj3, (MaxAd) obj2, (MaxReward) obj);
                return;
            case 4:
                l2_2.m(z, (MaxNativeAdListener) obj3, (String) obj2, (MaxError) obj);
                return;
            case 5:
                l2_2.v(z, (MaxAdExpirationListener) obj3, (MaxAd) obj2, (MaxAd) obj);
                return;
            case 6:
                l2_2.l(z, (MaxAdListener) obj3, (MaxAd) obj2, (MaxError) obj);
                return;
            case 7:
                EventServiceImpl.a((EventServiceImpl) obj3, (l1_2) obj2, (Map) obj, z);
                return;
            case 8:
                PostPendingTransactionsHelper.a((PostPendingTransactionsHelper) obj3, (String) obj2, z, (Function1) obj);
                return;
            // Any kind above 8, or a negative one, ends here. The Context's media_metrics service
            // gives a MediaMetricsManager, and if one exists, a new playback session is wrapped in
            // a MetricsListener.
            default:
                String str = "ExoPlayerImpl";
                Context context = (Context) obj3;
                ExoPlayerHolder exoPlayerHolder = (ExoPlayerHolder) obj2;
                PlayerIdentity playerIdentity = (PlayerIdentity) obj;
                MediaMetricsManager metricsManager = (MediaMetricsManager) context.getSystemService("media_metrics");
                MetricsListener metricsListener = metricsManager == null ? null : new MetricsListener(context, metricsManager.createPlaybackSession());
                // With no manager there is no listener, so only a warning is logged and no session
                // id is recorded for the player.
                if (metricsListener == null) {
                    ImageUtil.logWarning(str, "MediaMetricsService unavailable.");
                } else {
                    // The flag decides whether the listener is also added to the player's
                    // analytics listeners; the session id is recorded either way.
                    if (z) {
                        AnalyticsHub analyticsHub = exoPlayerHolder.analytics;
                        analyticsHub.listeners.add(metricsListener);
                    }
                    LogSessionId sessionId = metricsListener.playbackSession.getSessionId();
                    // Locking playerIdentity makes the read, check and write of its held session
                    // id one step for any thread that locks the same object.
                    synchronized (playerIdentity) {
                        BackgroundSchemaCache backgroundSchemaCache = playerIdentity.sessionHolder;
                        LogSessionId previous = (LogSessionId) backgroundSchemaCache.value;
                        LogSessionId none = LogSessionId.LOG_SESSION_ID_NONE;
                        // The stored id must still be none before the new one is written.
                        ImageUtil.checkState(SessionIds.isNone(previous));
                        backgroundSchemaCache.value = sessionId;
                    }
                }
                return;
        }
    }
}
