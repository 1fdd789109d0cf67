/*
 * Runs one small action on `target`, picked by `type`, with `flag` as its single argument. Types 0
 * to 4 each make one change: settle a playback state, toggle a sync session, play a camera sound,
 * activate a player, or mute a player controller. Type 5 is a repeating loop: it measures how much
 * of an ad container's parent view is on screen, sends size and exposure messages only when values
 * change, and posts a fresh task of the same kind every 200 ms until the container is closed. Any
 * other type, including the 6 set by the layout constructor, only clears `flag`.
 */
package ads.tasks;

import android.app.Activity;
import android.content.Context;
import android.graphics.PointF;
import android.graphics.Rect;
import android.media.MediaActionSound;
import android.view.View;

import androidx.media3.ui.AspectRatioFrameLayout;

import com.otaliastudios.cameraview.CameraView;

import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import ads.container.AdContainer;
import ads.container.AdUtils;
import ads.container.AdWebView;
import ads.container.ConfigBundle;
import ads.container.JsonParams;
import ads.container.SyncSession;
import ads.container.WebViewHolder;
import ads.core.Environment2;
import app.camera.CameraConfig;
import app.camera.CameraController;
import app.events.ToggleListener;
import app.json.JsonUtils;
import app.logging.Logger2;
import app.media.AppContextHolder;
import app.metrics.DeviceMetrics;
import app.player.Player;
import app.player.PlayerController;
import app.settings.Settings;
import app.state.StateHolder;
import app.ui.Subscriber;

/**
 * Runnable that performs one of several small tasks, chosen by {@link #type},
 * on the given target with a boolean argument.
 */
public final class DispatchTask implements Runnable {
    /**
     * Selects the switch branch: 0 to 5 have their own cases and every other value falls to the
     * default branch.
     */
    public final int type;
    public final Object target;
    /**
     * Left non-final because the default branch clears it after running.
     */
    public boolean flag;

    public DispatchTask(int type, Object target, boolean flag) {
        this.type = type;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        Object t = this.target;
        switch (this.type) {
            case 0: {
                // Type 0 expects a host whose `state` is a `PlaybackState`; any other target fails
                // the cast with a ClassCastException.
                Host host = (Host) t;
                boolean finish = this.flag;
                PlaybackState state = (PlaybackState) host.state;
                long delay = state.delay;
                // Only a finishing call marks the state finished and, when a positive delay is
                // set, disables and then starts the scheduler; with a delay of 0 the scheduler is
                // left untouched.
                if (finish) {
                    state.finished = true;
                    if (delay > 0) {
                        Scheduler scheduler = state.scheduler;
                        scheduler.enabled = false;
                        scheduler.start();
                    }
                }
                // Cleared on every type-0 run, finishing or not.
                state.busy = false;
                return;
            }
            case 1: {
                StateHolder holder = (StateHolder) t;
                holder.getClass();
                Logger2.log();
                SyncSession session = (SyncSession) holder.session;
                boolean wasActive = session.active;
                boolean active = this.flag;
                session.active = active;
                // The listener fires only on a real transition, so repeating the same value (true
                // then true) sends no callback.
                if (wasActive != active) {
                    ((ToggleListener) session.listener).onChanged(active);
                    return;
                }
                return;
            }
            case 2: {
                boolean shouldPlay = this.flag;
                CameraController controller = (CameraController) t;
                // The sound is played only when the flag is set; the subscriber pass below runs
                // either way.
                if (shouldPlay) {
                    CameraView view = (CameraView) controller.view;
                    boolean soundsEnabled = view.a;
                    if (soundsEnabled && soundsEnabled) {
                        // The sound object is created on first use and kept on the view, so later
                        // calls reuse it.
                        if (view.q == null) {
                            view.q = new MediaActionSound();
                        }
                        view.q.play(1);
                    }
                }
                CameraView cameraView = (CameraView) controller.view;
                CameraConfig config = CameraView.D;
                for (Subscriber subscriber : (CopyOnWriteArrayList<Subscriber>) cameraView.r) {
                    subscriber.getClass();
                }
                return;
            }
            case 3:
                ((Player) t).setActive(this.flag);
                return;
            // Muting needs a config level of at least 2 and a ready controller to apply at once.
            case 4: {
                PlayerController playerController = (PlayerController) t;
                int level = playerController.host.config.level;
                boolean muted = this.flag;
                if (level >= 2 && playerController.isReady()) {
                    playerController.setMuted(muted);
                    return;
                }
                // Otherwise the value is kept as pending; with level 2 or more but a controller
                // not yet ready, `apply()` is called, and below level 2 the value is only stored.
                playerController.pendingMute = muted;
                if (playerController.host.config.level >= 2) {
                    playerController.apply();
                    return;
                }
                return;
            }
            case 5: {
                // Measures how much of the container is on screen, reports exposure and
                // size changes, then schedules itself again.
                AdContainer container = (AdContainer) t;
                // Exit point of the repeating loop: a closed container neither reports nor
                // reschedules.
                if (container.closed) {
                    return;
                }
                View parent = (View) container.getParent();
                Map<String, WebViewHolder> views = (Map<String, WebViewHolder>) Environment2.session().registry().views;
                String sessionId = container.sessionId;
                WebViewHolder webViewHolder = views.get(sessionId);
                AdWebView webView = webViewHolder == null ? null : webViewHolder.getWebView();
                Context context = Environment2.context;
                // Having a holder lets measuring go ahead even when the Activity context has no
                // window focus.
                int hasHolder = webViewHolder != null ? 1 : 0;
                boolean subtractObscured = this.flag;
                float exposure = 0.0f;
                // Exposure starts at 0 and stays there unless the parent is visible
                // (`View.VISIBLE`), not fully transparent, and a context exists.
                if (parent != null && context != null && parent.getVisibility() == 0 && parent.getAlpha() != 0.0f) {
                    // With an Activity context lacking focus and no holder, this block is skipped
                    // and exposure stays 0.
                    if (!(context instanceof Activity) || ((Activity) context).hasWindowFocus() || hasHolder != 0) {
                        if (parent.getHeight() > 0 && parent.getWidth() > 0) {
                            int height = parent.getHeight();
                            // Area is computed as an int product before widening to float.
                            float totalArea = parent.getWidth() * height;
                            Rect rect = new Rect();
                            boolean globalVisibleRect = parent.getGlobalVisibleRect(rect);
                            int[] location = {-1, -1};
                            parent.getLocationInWindow(location);
                            int[] pos2 = {parent.getWidth() + location[0], parent.getHeight() + location[1]};
                            int screenHeight = AppContextHolder.screenHeight(context);
                            int screenWidth = AppContextHolder.screenWidth(context);
                            // Counts as off screen when the right or bottom edge is above or left
                            // of the origin, or the left edge lies past the screen width.
                            if (pos2[0] < 0 || pos2[1] < 0 || location[0] > screenWidth) {
                                exposure = 0.0f;
                            } else if (location[1] > screenHeight || rect.top == 0 && location[1] > screenHeight / 2 || !globalVisibleRect) {
                                exposure = 0.0f;
                            } else {
                                int visibleHeight = rect.height();
                                float visibleArea = rect.width() * visibleHeight;
                                if (!(visibleArea > 0.0f)) {
                                    exposure = 0.0f;
                                } else {
                                    // Example: a 200x100 parent (area 20000) with a 200x50 visible
                                    // rect gives 10000, which is 50%; if 2000 of it is reported
                                    // obscured, 8000 / 20000 gives 40%.
                                    if (subtractObscured) {
                                        try {
                                            float obscuredArea = AppContextHolder.obscuredArea(parent, rect, visibleArea, false);
                                            // A reported obscured area is subtracted only when it
                                            // is positive and no larger than the visible area;
                                            // anything else, or an exception, leaves the area
                                            // unchanged.
                                            if (obscuredArea > 0.0f && obscuredArea <= visibleArea) {
                                                visibleArea -= obscuredArea;
                                            }
                                        } catch (Exception e) {
                                            // keep the unreduced area
                                        }
                                    }
                                    // Clamped to the range 0 to 100 below.
                                    exposure = visibleArea / totalArea * 100.0f;
                                    if (exposure < 0.0f) {
                                        exposure = 0.0f;
                                    } else if (exposure > 100.0f) {
                                        exposure = 100.0f;
                                    }
                                }
                            }
                        } else if (parent.getWidth() > 0 && parent.getLayoutParams().height == -2) {
                            // Wrap-content parent without height yet: measure a one pixel high strip.
                            int[] location = {-1, -1};
                            parent.getLocationInWindow(location);
                            // The strip runs from the view's window position across its full width
                            // and is one pixel tall.
                            int[] pos3 = {parent.getWidth() + location[0], location[1] + 1};
                            Rect rect2 = new Rect(location[0], location[1], pos3[0], pos3[1]);
                            int screenHeight2 = AppContextHolder.screenHeight(context);
                            int screenWidth2 = AppContextHolder.screenWidth(context);
                            // Uses the same off-screen tests as the sized case, except that no
                            // global visible rect is consulted.
                            if (pos3[0] >= 0 && pos3[1] >= 0 && location[0] <= screenWidth2) {
                                if (location[1] <= screenHeight2 && (rect2.top != 0 || location[1] <= screenHeight2 / 2)) {
                                    int height3 = rect2.height();
                                    float stripArea = rect2.width() * height3;
                                    float visibleArea;
                                    if (subtractObscured) {
                                        try {
                                            float obscuredArea = AppContextHolder.obscuredArea(parent, rect2, stripArea, true);
                                            if (obscuredArea > 0.0f && obscuredArea <= stripArea) {
                                                visibleArea = stripArea - obscuredArea;
                                            } else {
                                                visibleArea = stripArea;
                                            }
                                        } catch (Exception e2) {
                                            visibleArea = stripArea;
                                        }
                                    } else {
                                        visibleArea = stripArea;
                                    }
                                    // Measured against the strip itself, not the parent, so an
                                    // unobscured strip gives 100 and a strip whose obscured area
                                    // equals its whole area gives 0.
                                    exposure = visibleArea / stripArea * 100.0f;
                                    if (exposure < 0.0f) {
                                        exposure = 0.0f;
                                    } else if (exposure > 100.0f) {
                                        exposure = 100.0f;
                                    }
                                } else {
                                    exposure = 0.0f;
                                }
                            } else {
                                exposure = 0.0f;
                            }
                        } else {
                            exposure = 0.0f;
                        }
                    }
                } else {
                    exposure = 0.0f;
                }
                // Volume is 0 when there is no context.
                double volume = context == null ? 0.0 : AdUtils.volumeLevel(AdUtils.audioService(context));
                int xo = AdUtils.originX(webView);
                int yo = AdUtils.originY(webView);
                // The origin counts as changed when either coordinate differs from the last stored
                // pair; the first run compares against whatever initial values the container
                // holds.
                boolean originChanged = xo != container.lastX;
                if (!originChanged) {
                    originChanged = yo != container.lastY;
                }
                if (originChanged) {
                    container.lastX = xo;
                    container.lastY = yo;
                    Environment2.session().tracker().getClass();
                    float density = DeviceMetrics.density();
                    // The new origin is stored even when there is no web view; only the
                    // size-change message needs one.
                    if (webView != null) {
                        JsonParams params = new JsonParams();
                        int orientationCode = AdUtils.orientationCode(AdUtils.rotation());
                        JsonUtils.put(orientationCode, params, "app_orientation");
                        // Pixels are divided by display density and truncated, so 601 px at
                        // density 2.0 is sent as 300.
                        int currentWidth = (int) (webView.getCurrentWidth() / density);
                        JsonUtils.put(currentWidth, params, "width");
                        int currentHeight = (int) (webView.getCurrentHeight() / density);
                        JsonUtils.put(currentHeight, params, "height");
                        JsonUtils.put(xo, params, "x");
                        JsonUtils.put(yo, params, "y");
                        JsonUtils.putString(params, "ad_session_id", sessionId);
                        new ConfigBundle(container.scaleController, params, "MRAID.on_size_change").send();
                    }
                }
                // The exposure message goes out only when exposure or volume differs from the
                // previous run, or the origin moved; both values are stored afterwards in every
                // case.
                if (container.exposure != exposure || container.volume != volume || originChanged) {
                    JsonParams jsonParams = new JsonParams();
                    JsonUtils.put(container.containerId, jsonParams, "id");
                    JsonUtils.putString(jsonParams, "ad_session_id", sessionId);
                    JsonUtils.putDouble(jsonParams, "exposure", exposure);
                    JsonUtils.putDouble(jsonParams, "volume", volume);
                    new ConfigBundle(container.scaleController, jsonParams, "AdContainer.on_exposure_change").send();
                }
                container.exposure = exposure;
                container.volume = volume;
                // Each run schedules a new task of the same type with the same flag after 200 ms,
                // so the obscured-area choice stays the same for the container's whole life.
                AdUtils.post(new DispatchTask(5, container, subtractObscured), 200L);
                return;
            }
            // Reached for type 6 and any type without a case; it clears the flag and casts the
            // target to a layout, which fails for any other target type.
            default: {
                this.flag = false;
                int i = AspectRatioFrameLayout.d;
                ((AspectRatioFrameLayout) t).getClass();
                return;
            }
        }
    }

    /**
     * Fixes the type to 2; only the controller and the boolean are kept, and the settings and
     * point arguments are not stored.
     */
    public DispatchTask(CameraController cameraController, boolean z, Settings settings, PointF point) {
        this.type = 2;
        this.target = cameraController;
        this.flag = z;
    }

    /**
     * Fixes the type to 6 and leaves `flag` at its default false.
     */
    public DispatchTask(AspectRatioFrameLayout aspectRatioFrameLayout) {
        this.type = 6;
        this.target = aspectRatioFrameLayout;
    }
}
