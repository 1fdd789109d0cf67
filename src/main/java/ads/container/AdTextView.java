/*
 * An EditText hosted in an ad container that turns touch gestures into messages sent to the
 * container's message target. For each touch it reports the touch point both relative to this view
 * and shifted by the view's offset within its container. Incoming messages are checked with
 * isMatchingSession, which needs adContainer to be set first. A static helper turns alignment
 * codes into Android gravity flags.
 */
package ads.container;

import android.content.Context;
import android.view.Gravity;
import android.view.MotionEvent;
import android.widget.EditText;

import controller.Environment2;
import errors.ErrorLogger;
import json.JsonUtils;

import java.util.Map;

/**
 * Represents an editable text view inside an ad container.
 */
public final class AdTextView extends EditText {

    /**
     * The ID of the view.
     */
    public int viewId;

    /**
     * The ID of the ad session.
     */
    public String sessionId;

    public int containerId;

    public String sessionName;

    public String eventName;

    public String touchHandler;

    public int gravityX;

    public int gravityY;

    public int marginTop;

    public int marginLeft;

    public int marginBottom;

    public int marginRight;

    /**
     * The X offset of this view within its container.
     */
    public int containerX;

    /**
     * The Y offset of this view within its container.
     */
    public int containerY;

    /**
     * The container that hosts this view.
     */
    public AdContainer adContainer;

    /**
     * Creates a new instance of the <pre>AdTextView</pre> class.
     */
    public AdTextView(Context context) {
        super(context);
    }

    /**
     * Checks whether a message is addressed to this view, its container and its ad session.
     */
    public final boolean isMatchingSession(ConfigBundle message) {
        // All three checks must pass. The container and session ids are compared against the
        // attached adContainer, not against this view's own containerId and sessionId fields.
        JsonParams params = message.params;
        if (params.getInt("id") == viewId) {
            if (params.getInt("container_id") == adContainer.containerId) {
                if (params.getString("ad_session_id").equals(adContainer.adSessionId)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Forwards touch events to the ad container as messages.
     */
    @Override
    public final boolean onTouchEvent(MotionEvent event) {
        Environment2 environment = Environment2.getInstance();
        ErrorLogger errorLogger = environment.getErrorLogger();
        // Masking removes the pointer-index bits so multi-touch actions match the constants. For
        // example, a second finger going down gives 0x0105, which masks to ACTION_POINTER_DOWN.
        int action = event.getAction() & MotionEvent.ACTION_MASK;
        if (action != MotionEvent.ACTION_DOWN
                && action != MotionEvent.ACTION_UP
                && action != MotionEvent.ACTION_CANCEL
                && action != MotionEvent.ACTION_MOVE
                && action != MotionEvent.ACTION_POINTER_DOWN
                && action != MotionEvent.ACTION_POINTER_UP) {
            // Any other action, such as hover or outside touches, is not consumed, so normal
            // EditText handling is skipped and the event goes back to the caller.
            return false;
        }

        // These are the primary pointer's coordinates relative to this view, truncated to int.
        // With containerX 40 and getX 12.7, view_x is 12 and container_x is 52.
        int x = (int) event.getX();
        int y = (int) event.getY();

        JsonParams params = new JsonParams();
        JsonUtils.putInt(viewId, params, "view_id");
        JsonUtils.putString(params, "ad_session_id", sessionId);
        JsonUtils.putInt(this.containerX + x, params, "container_x");
        JsonUtils.putInt(this.containerY + y, params, "container_y");
        JsonUtils.putInt(x, params, "view_x");
        JsonUtils.putInt(y, params, "view_y");
        AdContainer adContainer = this.adContainer;
        // The id sent is the container's id, not the view's; the view's id goes under view_id.
        JsonUtils.putInt(adContainer.containerId, params, "id");

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                new ConfigBundle(adContainer.messageTarget, params, "AdContainer.on_touch_began").send();
                return true;
            case MotionEvent.ACTION_POINTER_DOWN:
                // The pointer index sits in bits 8 and up of the raw action. For 0x0105 this gives
                // index 1, and the coordinates below replace the primary pointer's with those of
                // the finger that went down.
                int index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                JsonUtils.putInt(((int) event.getX(index)) + this.containerX, params, "container_x");
                JsonUtils.putInt(((int) event.getY(index)) + this.containerY, params, "container_y");
                JsonUtils.putInt((int) event.getX(index), params, "view_x");
                JsonUtils.putInt((int) event.getY(index), params, "view_y");
                new ConfigBundle(adContainer.messageTarget, params, "AdContainer.on_touch_began").send();
                return true;
            case MotionEvent.ACTION_MOVE:
                new ConfigBundle(adContainer.messageTarget, params, "AdContainer.on_touch_moved").send();
                return true;
            case MotionEvent.ACTION_POINTER_UP:
                // The pointer-up branch reuses the same index extraction so the ended message
                // carries the lifted finger's position.
                index = (event.getAction() & MotionEvent.ACTION_POINTER_INDEX_MASK) >> MotionEvent.ACTION_POINTER_INDEX_SHIFT;
                JsonUtils.putInt(((int) event.getX(index)) + this.containerX, params, "container_x");
                JsonUtils.putInt(((int) event.getY(index)) + this.containerY, params, "container_y");
                JsonUtils.putInt((int) event.getX(index), params, "view_x");
                JsonUtils.putInt((int) event.getY(index), params, "view_y");
                if (!adContainer.skipFocusUpdate) {
                    // When a gesture ends, the environment's active holder becomes the one
                    // registered for this view's sessionId. Map.get yields null if no holder is
                    // stored under that key.
                    environment.activeHolder = (WebViewHolder) ((Map) errorLogger.webViewHolders).get(this.sessionId);
                }
                new ConfigBundle(adContainer.messageTarget, params, "AdContainer.on_touch_ended").send();
                return true;
            case MotionEvent.ACTION_CANCEL:
                new ConfigBundle(adContainer.messageTarget, params, "AdContainer.on_touch_cancelled").send();
                return true;
            case MotionEvent.ACTION_UP:
                // A full release updates the active holder in the same way as a pointer release,
                // unless the container has skipFocusUpdate set.
                if (!adContainer.skipFocusUpdate) {
                    environment.activeHolder = (WebViewHolder) ((Map) errorLogger.webViewHolders).get(this.sessionId);
                }
                new ConfigBundle(adContainer.messageTarget, params, "AdContainer.on_touch_ended").send();
                return true;
            // The filter above admits only the six actions handled in the cases, so this branch is
            // reached by none of them.
            default:
                // This is an unhandled touch value
                return true;
        }

    }

    /**
     * Maps an alignment code (0, 1 or 2) to a {@link Gravity} value for the given axis.
     */
    public static int getGravity(int gravity, boolean horizontal) {
        int textViewGravity;

        // Code 0 centers on the chosen axis, 1 aligns to start or top, and 2 aligns to end or
        // bottom. Any other code yields Gravity.CENTER on both axes, so getGravity(2, false) is
        // BOTTOM and getGravity(7, true) is CENTER.
        switch (gravity) {
            case 0:
                if (horizontal) {
                    textViewGravity = Gravity.CENTER_HORIZONTAL;
                } else {
                    textViewGravity = Gravity.CENTER_VERTICAL;
                }
                break;
            case 1:
                if (horizontal) {
                    textViewGravity = Gravity.START;
                } else {
                    textViewGravity = Gravity.TOP;
                }
                break;
            case 2:
                if (horizontal) {
                    textViewGravity = Gravity.END;
                } else {
                    textViewGravity = Gravity.BOTTOM;
                }
                break;
            default:
                textViewGravity = Gravity.CENTER;
                break;
        }

        return textViewGravity;
    }
}
