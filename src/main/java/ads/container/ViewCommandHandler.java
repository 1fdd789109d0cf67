/*
 * Builds, registers and removes the native views of an ad container in response to AdMessage
 * commands. Each handler instance is bound to one command by its tag, and handleMessage switches
 * on that tag. Depending on the tag, it creates or removes a video, text/button or image view, or
 * hands the message on as a MessageTask. Creation reads layout and content settings from the
 * message data and adds the view to the container hidden. It then registers per-view command
 * listeners both globally and in the container, and records the view in the container's id-keyed
 * maps. Removal looks the id up in those same maps, so a view must be created before it can be
 * removed by the same id.
 */
package ads.container;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.iab.omid.library.adcolony.adsession.FriendlyObstructionPurpose;

import core.Environment;
import logging.Logger;
import tasks.MessageTask;
import text.FormatNames;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.concurrent.Executors;

/**
 * A MessageHandler whose behaviour is fixed by the tag given at construction; one class covers
 * eight branches, tags 0 to 6 plus a default.
 */
public final class ViewCommandHandler implements MessageHandler {
    // Selects which view command this handler processes.
    public final int tag;
    /**
     * Container that each branch first checks the message against and then reads or mutates: its
     * context, view maps, listener list and command-name list.
     */
    public final AdViewContainer container;

    /**
     * Stores the container and tag only; no view work happens until handleMessage is called.
     */
    public ViewCommandHandler(AdViewContainer adViewContainer, int tag) {
        this.tag = tag;
        container = adViewContainer;
    }

    /**
     * Every branch first requires container.isMatchingSession to accept the message and otherwise
     * does nothing. Tags 0, 4 and 6 create views. Tags 1 and 5, and any tag not listed, remove
     * views. Tags 2 and 3 only post the message onward.
     */
    @Override
    public final void handleMessage(AdMessage adMessage) {
        switch (tag) {
            // Tag 0: creates a video view sized and placed from the message, starts asynchronous
            // preparation of its media player, and registers its six playback commands.
            case 0:
                if (container.isMatchingSession(adMessage)) {
                    // The id is the key under which the view is stored in videoViews and views,
                    // and the key that tag 1 looks up to remove it.
                    final int viewId = adMessage.data.optInt("id");
                    AdVideoView adVideoView = new AdVideoView(container.context);
                    adVideoView.enabled = true;
                    adVideoView.paint = new Paint();
                    adVideoView.antiAliasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
                    adVideoView.bounds = new RectF();
                    adVideoView.state = new JsonObjectWrapper();
                    // Each video view gets its own single-thread executor; tag 1 shuts it down
                    // when the view is removed.
                    adVideoView.executor = Executors.newSingleThreadExecutor();
                    adVideoView.container = container;
                    adVideoView.id = viewId;

                    // The view listens to its own surface texture, so surface callbacks reach the
                    // same object that owns the media player.
                    adVideoView.setSurfaceTextureListener(adVideoView);
                    adVideoView.adSessionId = adMessage.data.optString("ad_session_id");
                    adVideoView.x = adMessage.data.optInt("x");
                    adVideoView.y = adMessage.data.optInt("y");
                    adVideoView.width = adMessage.data.optInt("width");
                    adVideoView.height = adMessage.data.optInt("height");
                    adVideoView.enableTimer = adMessage.data.optBoolean("enable_timer");
                    adVideoView.enableProgress = adMessage.data.optBoolean("enable_progress");
                    adVideoView.filepath = adMessage.data.optString("filepath");
                    adVideoView.videoWidth = adMessage.data.optInt("video_width");
                    adVideoView.videoHeight = adMessage.data.optInt("video_height");
                    // Device scale from the controller's metrics; it sizes the progress bar below
                    // and is also stored on the view.
                    adVideoView.scale = Environment.getController().getDeviceMetrics().getScale();

                    Logger.log("Original video dimensions = " + adVideoView.videoWidth + "x" + adVideoView.videoHeight, 0, 3, true);

                    // The view is added hidden, so it does not appear until something changes its
                    // visibility.
                    adVideoView.setVisibility(View.INVISIBLE);
                    FrameLayout.LayoutParams adVideoLayoutParams =
                            new FrameLayout.LayoutParams(adVideoView.width, adVideoView.height);
                    adVideoLayoutParams.setMargins(adVideoView.x, adVideoView.y, 0, 0);
                    // Gravity 0 makes the left and top margins measured from the container's
                    // top-left corner; width and height come straight from the message, in pixels.
                    adVideoLayoutParams.gravity = 0;
                    container.addView(adVideoView, adVideoLayoutParams);

                    // A spinner is added only when enable_progress is set and Environment.context
                    // is non-null; otherwise the view has no progress bar.
                    if (adVideoView.enableProgress) {
                        Context context = Environment.context;

                        if (context != null) {
                            adVideoView.progressBar = new ProgressBar(context);
                            // The spinner is a square of 100 scaled units, centered in the
                            // container; for example, a scale of 2.0 gives 200 by 200 pixels.
                            final int bar_width = (int)(adVideoView.scale * 100);
                            final FrameLayout.LayoutParams barLayoutParams = new FrameLayout.LayoutParams(bar_width, bar_width, Gravity.CENTER);
                            container.addView(adVideoView.progressBar, barLayoutParams);
                        }
                    }

                    // Each view gets a fresh player, and prepared starts false for it.
                    adVideoView.mediaPlayer = new MediaPlayer();
                    adVideoView.prepared = false;

                    try {
                        // Paths that begin with "http" (which includes "https") are passed to the
                        // player as a URL and flag the view as streaming. Anything else is opened
                        // as a local file and handed over as a file descriptor.
                        if (!adVideoView.filepath.startsWith("http")) {
                            final FileInputStream local_fis = new FileInputStream(adVideoView.filepath);
                            adVideoView.mediaPlayer.setDataSource(local_fis.getFD());
                        } else {
                            adVideoView.streaming = true;
                            adVideoView.mediaPlayer.setDataSource(adVideoView.filepath);
                        }

                        // The view is the error, prepared and completion listener, and all three
                        // are attached before prepareAsync, so callbacks from preparation reach
                        // it.
                        adVideoView.mediaPlayer.setOnErrorListener(adVideoView);
                        adVideoView.mediaPlayer.setOnPreparedListener(adVideoView);
                        adVideoView.mediaPlayer.setOnCompletionListener(adVideoView);
                        adVideoView.mediaPlayer.prepareAsync();
                    } catch (IOException e) {
                        String errorString = "Failed to create/prepare MediaPlayer: " + e.toString();
                        Environment.getController().getLogger().logEvent(errorString, 0, 0, false);
                        adVideoView.disable();
                    }

                    // Six listeners, tags 0 to 5 of VideoCommandListener, are registered globally
                    // under their VideoView command names. Each is also kept in
                    // container.listeners, so the container holds a reference to every listener
                    // this view added.
                    ArrayList listeners = container.listeners;
                    VideoCommandListener playListener = new VideoCommandListener(adVideoView, 0);
                    Environment.addMessageListener("VideoView.play", playListener);
                    listeners.add(playListener);

                    listeners = container.listeners;
                    VideoCommandListener boundsListener = new VideoCommandListener(adVideoView, 1);
                    Environment.addMessageListener("VideoView.set_bounds", boundsListener);
                    listeners.add(boundsListener);

                    listeners = container.listeners;
                    VideoCommandListener visibleListener = new VideoCommandListener(adVideoView, 2);
                    Environment.addMessageListener("VideoView.set_visible", visibleListener);
                    listeners.add(visibleListener);

                    listeners = container.listeners;
                    VideoCommandListener pauseListener = new VideoCommandListener(adVideoView, 3);
                    Environment.addMessageListener("VideoView.pause", pauseListener);
                    listeners.add(pauseListener);

                    listeners = container.listeners;
                    VideoCommandListener seekListener = new VideoCommandListener(adVideoView, 4);

                    Environment.addMessageListener("VideoView.seek_to_time", seekListener);
                    listeners.add(seekListener);

                    listeners = container.listeners;
                    VideoCommandListener volumeListener = new VideoCommandListener(adVideoView, 5);

                    Environment.addMessageListener("VideoView.set_volume", volumeListener);
                    listeners.add(volumeListener);
                    // The command names are recorded in the container, one per listener registered
                    // above and in the same order.
                    container.commandNames.add("VideoView.play");
                    container.commandNames.add("VideoView.set_bounds");
                    container.commandNames.add("VideoView.set_visible");
                    container.commandNames.add("VideoView.pause");
                    container.commandNames.add("VideoView.seek_to_time");
                    container.commandNames.add("VideoView.set_volume");
                    // The view goes into both the video-specific map and the general views map;
                    // tag 1 removes it from both.
                    container.videoViews.put(viewId, adVideoView);
                    container.views.put(viewId, adVideoView);

                    // Registered as a friendly obstruction with purpose OTHER, as are the text,
                    // button and image views created in later branches.
                    container.addFriendlyObstruction(adVideoView, FriendlyObstructionPurpose.OTHER);

                }
                break;
            // Tag 1: removes a video view by id, releasing its player and shutting down its
            // executor.
            case 1:
                if (container.isMatchingSession(adMessage)) {
                    final int viewId = adMessage.data.optInt("id");
                    // Both maps are cleared for the id before the null check. An id present in
                    // only one map is therefore still removed from it, and then reported as an
                    // error.
                    View adView = (View) container.views.remove(viewId);
                    AdVideoView adVideoView = (AdVideoView) container.videoViews.remove(viewId);
                    if (adView != null && adVideoView != null) {
                        // releasePlayer is skipped when there is no player. An existing timer is
                        // not cancelled here; only the stopped flag is set.
                        if (adVideoView.mediaPlayer != null) {
                            adVideoView.releasePlayer();
                        }

                        if (adVideoView.timer != null) {
                            adVideoView.stopped = true;
                        }

                        // Shutting down the executor lets already submitted tasks run but accepts
                        // no new ones.
                        adVideoView.executor.shutdown();
                        container.removeView(adVideoView);
                    } else {
                        // A missing entry is reported through the error logger with the message
                        // name and the id formatted by FormatNames.format.
                        Environment.getController().getErrorLogger().logViewError(adMessage.name, FormatNames.format(viewId, ""));
                    }
                }
                break;
            // Tags 2 and 3 do no work here: they wrap the message in a MessageTask with codes 28
            // and 29 respectively and post it through UiUtils, so the handling happens later.
            case 2:
                if (container.isMatchingSession(adMessage)) {
                    UiUtils.post(new MessageTask(this, false, adMessage, 28));
                }
                break;
            case 3:
                if (container.isMatchingSession(adMessage)) {
                    UiUtils.post(new MessageTask(this, false, adMessage, 29));
                }
                break;
            // Tag 4: creates either an editable text view, a plain AdButton, or a button styled as
            // the device default button, chosen by the editable and button flags.
            case 4:
                if (container.isMatchingSession(adMessage)) {
                    final JsonObjectWrapper jsonTextView = adMessage.data;
                    final int viewId = jsonTextView.optInt("id");
                    View textView;
                    // Recorded per id in container.editable so that tag 5 knows whether to look
                    // the view up in textViews or buttons.
                    boolean editable;

                    // editable takes precedence: when it is true, the button flag is never read.
                    if (jsonTextView.optBoolean("editable")) {
                        editable = true;

                        AdTextView adTextView = new AdTextView(container.context);
                        adTextView.id = viewId;
                        adTextView.adContainer = container;

                        // All text settings are first copied onto the view's fields and then
                        // applied to the widget below; the fields keep the raw message values.
                        adTextView.sessionId = adMessage.data.optString("ad_session_id");
                        adTextView.containerX = adMessage.data.optInt("x");
                        adTextView.containerY = adMessage.data.optInt("y");
                        adTextView.width = adMessage.data.optInt("width");
                        adTextView.height = adMessage.data.optInt("height");
                        adTextView.fontFamily = adMessage.data.optInt("font_family");
                        adTextView.fontStyle = adMessage.data.optInt("font_style");
                        adTextView.fontSize = adMessage.data.optInt("font_size");
                        adTextView.backgroundColor = adMessage.data.optString("background_color");
                        adTextView.fontColor = adMessage.data.optString("font_color");
                        adTextView.text = adMessage.data.optString("text");
                        adTextView.alignX = adMessage.data.optInt("align_x");
                        adTextView.alignY = adMessage.data.optInt("align_y");

                        textView = adTextView;
                        textView.setVisibility(View.INVISIBLE);

                        FrameLayout.LayoutParams textViewLayoutParams =
                                new FrameLayout.LayoutParams(adTextView.width, adTextView.height);
                        textViewLayoutParams.setMargins(adTextView.containerX, adTextView.containerY, 0, 0);
                        textViewLayoutParams.gravity = 0;
                        container.addView(textView, textViewLayoutParams);

                        // Font family codes 0 to 3 select default, serif, sans-serif and
                        // monospace; any other code leaves the widget's current typeface.
                        switch(adTextView.fontFamily) {
                            case 0:
                                ((AdTextView)textView).setTypeface(Typeface.DEFAULT);
                                break;
                            case 1:
                                ((AdTextView)textView).setTypeface(Typeface.SERIF);
                                break;
                            case 2:
                                ((AdTextView)textView).setTypeface(Typeface.SANS_SERIF);
                                break;
                            case 3:
                                ((AdTextView)textView).setTypeface(Typeface.MONOSPACE);
                                break;
                        }

                        // Style is applied after the family because setTypeface(getTypeface(),
                        // style) keeps the current family and only adds the style. Swapping the
                        // two switches would let the family call discard the style. Codes outside
                        // 0 to 3 leave the style unchanged.
                        switch (adTextView.fontStyle) {
                            case 0:
                                ((AdTextView)textView).setTypeface(((AdTextView)textView).getTypeface(), Typeface.NORMAL);
                                break;
                            case 1:
                                ((AdTextView)textView).setTypeface(((AdTextView)textView).getTypeface(), Typeface.BOLD);
                                break;
                            case 2:
                                ((AdTextView)textView).setTypeface(((AdTextView)textView).getTypeface(), Typeface.ITALIC);
                                break;
                            case 3:
                                ((AdTextView)textView).setTypeface(((AdTextView)textView).getTypeface(), Typeface.BOLD_ITALIC);
                                break;
                        }

                        ((AdTextView)textView).setText(adTextView.text);
                        ((AdTextView)textView).setTextSize(adTextView.fontSize);

                        // Horizontal and vertical gravity come from separate AdTextView.getGravity
                        // calls (true for the x alignment, false for y) and are combined with a
                        // bitwise OR.
                        final int gravity = AdTextView.getGravity(adTextView.alignX, true)
                                | AdTextView.getGravity(adTextView.alignY, false);
                        ((AdTextView)textView).setGravity(gravity);

                        // An empty color string means no color is set, so the widget keeps its
                        // default background or text color; only non-empty strings reach
                        // UiUtils.parseColor.
                        if (!adTextView.backgroundColor.equals("")) {
                            textView.setBackgroundColor(UiUtils.parseColor(adTextView.backgroundColor));
                        }

                        if (!adTextView.fontColor.equals("")) {
                            ((AdTextView)textView).setTextColor(UiUtils.parseColor(adTextView.fontColor));
                        }

                        // Ten TextCommandListeners are registered here: tags 1 to 9 first and tag
                        // 0 for align last. Each is registered globally and kept in
                        // container.listeners, with matching names appended to commandNames.
                        ArrayList listeners = container.listeners;
                        TextCommandListener visibleListener = new TextCommandListener(adTextView, 1);
                        Environment.addMessageListener("TextView.set_visible", visibleListener);
                        listeners.add(visibleListener);

                        listeners = container.listeners;
                        TextCommandListener boundsListener = new TextCommandListener(adTextView, 2);
                        Environment.addMessageListener("TextView.set_bounds", boundsListener);
                        listeners.add(boundsListener);

                        listeners = container.listeners;
                        TextCommandListener fontColorListener = new TextCommandListener(adTextView, 3);
                        Environment.addMessageListener("TextView.set_font_color", fontColorListener);
                        listeners.add(fontColorListener);

                        listeners = container.listeners;
                        TextCommandListener backgroundColorListener = new TextCommandListener(adTextView, 4);
                        Environment.addMessageListener("TextView.set_background_color", backgroundColorListener);
                        listeners.add(backgroundColorListener);

                        listeners = container.listeners;
                        TextCommandListener fontFamilyListener = new TextCommandListener(adTextView, 5);

                        Environment.addMessageListener("TextView.set_typeface", fontFamilyListener);
                        listeners.add(fontFamilyListener);

                        listeners = container.listeners;
                        TextCommandListener fontSizeListener = new TextCommandListener(adTextView, 6);
                        Environment.addMessageListener("TextView.set_font_size", fontSizeListener);
                        listeners.add(fontSizeListener);

                        listeners = container.listeners;
                        TextCommandListener fontStyleListener = new TextCommandListener(adTextView, 7);
                        Environment.addMessageListener("TextView.set_font_style", fontStyleListener);
                        listeners.add(fontStyleListener);

                        listeners = container.listeners;
                        TextCommandListener getTextListener = new TextCommandListener(adTextView, 8);
                        Environment.addMessageListener("TextView.get_text", getTextListener);
                        listeners.add(getTextListener);

                        listeners = container.listeners;
                        TextCommandListener setTextListener = new TextCommandListener(adTextView, 9);
                        Environment.addMessageListener("TextView.set_text", setTextListener);
                        listeners.add(setTextListener);

                        listeners = container.listeners;
                        TextCommandListener alignListener = new TextCommandListener(adTextView, 0);

                        Environment.addMessageListener("TextView.align", alignListener);
                        listeners.add(alignListener);
                        container.commandNames.add("TextView.set_visible");
                        container.commandNames.add("TextView.set_bounds");
                        container.commandNames.add("TextView.set_font_color");
                        container.commandNames.add("TextView.set_background_color");
                        container.commandNames.add("TextView.set_typeface");
                        container.commandNames.add("TextView.set_font_size");
                        container.commandNames.add("TextView.set_font_style");
                        container.commandNames.add("TextView.get_text");
                        container.commandNames.add("TextView.set_text");
                        container.commandNames.add("TextView.align");
                        // Editable text views are stored under textViews as well as views; tag 5
                        // removes them from both.
                        container.textViews.put(viewId, textView);
                        container.views.put(viewId, textView);

                    } else if (!jsonTextView.optBoolean("button")) {
                        editable = false;
                        AdButton adButton = new AdButton(container.context);
                        adButton.id = viewId;
                        adButton.message = adMessage;
                        adButton.container = container;
                        adButton.initialize();
                        textView = adButton;
                        container.buttons.put(viewId, textView);
                        container.views.put(viewId, textView);
                    } else {
                        editable = false;
                        // With button set, the three-argument constructor applies the platform's
                        // Widget_DeviceDefault_Button style; the branch above uses the
                        // one-argument constructor instead.
                        AdButton adButton = new AdButton(container.context, null, android.R.style.Widget_DeviceDefault_Button);
                        adButton.id = viewId;
                        adButton.message = adMessage;
                        adButton.container = container;
                        adButton.initialize();
                        textView = adButton;
                        container.buttons.put(viewId, textView);
                        container.views.put(viewId, textView);
                    }

                    // The flag is stored for every view this branch creates, so tag 5 can route
                    // the lookup.
                    container.editable.put(viewId, editable);
                    container.addFriendlyObstruction(textView, FriendlyObstructionPurpose.OTHER);
                }
                break;
            // Tag 5: removes a text view or button by id.
            case 5:
                if (container.isMatchingSession(adMessage)) {
                    final int viewId = adMessage.data.optInt("id");
                    View view = (View) container.views.remove(viewId);
                    TextView textView;

                    // editable.remove returns null for an unknown id; Boolean.TRUE.equals treats
                    // that as false, so unknown ids are looked up in buttons without a null
                    // unboxing error.
                    if (Boolean.TRUE.equals(container.editable.remove(viewId))) {
                        textView = (TextView) container.textViews.remove(viewId);
                    } else {
                        textView = (TextView) container.buttons.remove(viewId);
                    }

                    // The view is detached only when both the general entry and the type-specific
                    // entry exist; otherwise the failure is logged and the layout is left
                    // untouched.
                    if (view != null && textView != null) {
                        container.removeView(textView);
                    } else {
                        Environment.getController().getErrorLogger().logViewError(adMessage.name, FormatNames.format(viewId, ""));
                    }
                }
                break;
            // Tag 6: creates an image view from a file path, optionally rescaled by the device
            // scale, and registers its three image commands.
            case 6:
                if (container.isMatchingSession(adMessage)) {
                    final int viewId = adMessage.data.optInt("id");
                    AdImageView adImageView = new AdImageView(container.context);
                    adImageView.id = viewId;
                    adImageView.container = container;
                    adImageView.sessionId = adMessage.data.optString("ad_session_id");
                    adImageView.x = adMessage.data.optInt("x");
                    adImageView.y = adMessage.data.optInt("y");
                    adImageView.width = adMessage.data.optInt("width");
                    adImageView.height = adMessage.data.optInt("height");
                    adImageView.filepath = adMessage.data.optString("filepath");
                    adImageView.dpi = adMessage.data.optBoolean("dpi");
                    adImageView.invertY = adMessage.data.optBoolean("invert_y");
                    adImageView.wrapContent = adMessage.data.optBoolean("wrap_content");
                    // The path is always loaded as a local file URI; unlike the video branch,
                    // there is no http case here.
                    adImageView.setImageURI(Uri.fromFile(new File(adImageView.filepath)));

                    // Rescaling runs only when dpi is set and a drawable loaded; without a
                    // drawable, the message width and height are used unchanged.
                    if (adImageView.dpi && adImageView.getDrawable() != null) {
                        final float scale = Environment.getController().getDeviceMetrics().getScale();
                        // new_scale times the intrinsic height equals scale times the requested
                        // height, so the new height is the requested height scaled to the device,
                        // and the width follows the image's aspect ratio. Example: scale 2, height
                        // 50 and an 80 by 100 image give new_scale 1.0, height 100 and width 80.
                        final float new_scale = scale * (float) adImageView.height /
                                (float) adImageView.getDrawable().getIntrinsicHeight();
                        adImageView.height = (int) (new_scale * (float) adImageView.getDrawable().getIntrinsicHeight());
                        adImageView.width = (int) (new_scale * (float) adImageView.getDrawable().getIntrinsicWidth());
                        // After rescaling, x is shifted left by the new width, and y is shifted up
                        // by the new height, or down when invert_y is set. Continuing the example,
                        // x 300 becomes 220, and y 400 becomes 300, or 500 with invert_y.
                        adImageView.x -= adImageView.width;
                        adImageView.y = adImageView.invertY ? adImageView.y + adImageView.height :
                                adImageView.y - adImageView.height;
                    }

                    adImageView.setVisibility(View.INVISIBLE);

                    FrameLayout.LayoutParams imageViewLayoutParams;

                    // wrap_content lets the image size itself, ignoring the width and height
                    // computed above; the x and y margins still apply.
                    if (adImageView.wrapContent) {
                        imageViewLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                    } else {
                        imageViewLayoutParams = new FrameLayout.LayoutParams(adImageView.width, adImageView.height);
                    }

                    imageViewLayoutParams.setMargins(adImageView.x, adImageView.y, 0, 0);
                    imageViewLayoutParams.gravity = 0;
                    container.addView(adImageView, imageViewLayoutParams);
                    // Three ImageCommandListeners, tags 0 to 2, are registered globally and in
                    // container.listeners, with their names appended to commandNames in the same
                    // order.
                    ArrayList listeners = container.listeners;
                    ImageCommandListener visibleListener = new ImageCommandListener(adImageView, 0);
                    Environment.addMessageListener("ImageView.set_visible", visibleListener);
                    listeners.add(visibleListener);

                    listeners = container.listeners;
                    ImageCommandListener boundsListener = new ImageCommandListener(adImageView, 1);
                    Environment.addMessageListener("ImageView.set_bounds", boundsListener);
                    listeners.add(boundsListener);

                    listeners = container.listeners;
                    ImageCommandListener imageListener = new ImageCommandListener(adImageView, 2);

                    Environment.addMessageListener("ImageView.set_image", imageListener);
                    listeners.add(imageListener);
                    container.commandNames.add("ImageView.set_visible");
                    container.commandNames.add("ImageView.set_bounds");
                    container.commandNames.add("ImageView.set_image");
                    container.imageViews.put(viewId, adImageView);
                    container.views.put(viewId, adImageView);

                    container.addFriendlyObstruction(adImageView, FriendlyObstructionPurpose.OTHER);
                }
                   break;
            // Any tag outside 0 to 6 removes an image view by id, using the same check on both
            // maps as the other removal branches.
            default:
                if (container.isMatchingSession(adMessage)) {
                    final int viewId = adMessage.data.optInt("id");
                    // Both maps are cleared before the check, so an id found in only one map is
                    // dropped from it and then reported as an error.
                    View view = (View) container.views.remove(viewId);
                    AdImageView imageView = (AdImageView) container.imageViews.remove(viewId);
                    if (view != null && imageView != null) {
                        container.removeView(imageView);
                    } else {
                        Environment.getController().getErrorLogger().logViewError(adMessage.name, FormatNames.format(viewId, ""));
                    }
                }
                break;
        }
    }
}
