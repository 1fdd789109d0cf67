/*
 * Gathers unrelated helpers in one class that implements many interfaces, and the constructor's
 * kind chooses what apply does. Static helpers delete text around a collapsed cursor widened to
 * whole spans, map java.util.logging levels to Android log priorities, compute tab indicator
 * rectangles and read a calendar item style. Instance methods check, classify and build parsers
 * for nine subtitle MIME types, and s, f and q all accept the same nine. Other instance methods
 * forward logging to the Android log under the tag "EventBus", write GIF drawable bytes to a file,
 * or return fixed default answers. PerfLogger lazily fills sharedInstance.
 */
package logging;

import A6.p_2;

import D8.I_2;

import E3.A_2;
import E3.s_2;

import I.D0_2;
import I.T0_2;
import I.t_2;
import I.u_2;
import I.v_2;

import L8.m_2;

import N.e_2;

import Q8.k_2;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.hardware.camera2.CaptureResult;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.util.Log;
import android.view.View;

import b4.j_2;

import com.facebook.appevents.i_2;
import com.facebook.internal.w_2;
import com.facebook.internal.z_2;
import com.google.android.material.tabs.TabLayout;

import h4.d_2;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.logging.Level;

import kotlin.coroutines.g_2;

import r6.n;

import app.network.l_2;

import t6.x_2;

import z.q_2;

import app.wrapper.h_2;

public class KnotConverter implements
        p_2,
        h_2, C9.a_2, g_2,
        E3.g_2,
        n,
        G6.g_2,
        v_2,
        O6.a_2,
        Rd.a_2,
        Z3.g_2,
        D0_2,
        b4.h_2,
        e3.b, eb.p_2 {
    /**
     * Assigned only by PerfLogger's constructor while holding the lock on KnotConverter.class, so
     * at most one shared instance (kind 0) is created through that path.
     */
    public static KnotConverter sharedInstance;
    /**
     * Read only by apply: 19 selects the numeric conversion and every other value selects
     * capitalisation; fromStyleResource builds kind 28 and PerfLogger builds kind 0.
     */
    public final int kind;

    public KnotConverter(int kind) {
        this.kind = kind;
    }

    // Deletes text around the cursor, widened to cover every U2.b span it touches; returns whether text was deleted.
    public static boolean deleteSpanRange(V2.b inputConnection, Editable editable, int beforeLength, int afterLength, boolean inCodePoints) {
        int newEnd;
        int newStart;
        // Negative lengths or a missing Editable are rejected up front, so both walks below can
        // assume non-negative counts.
        if (editable == null || beforeLength < 0 || afterLength < 0) {
            return false;
        }
        int selectionStart = Selection.getSelectionStart(editable);
        int selectionEnd = Selection.getSelectionEnd(editable);
        // Only a collapsed cursor qualifies; a range selection or no selection (-1) returns false
        // and leaves the text unchanged.
        if (selectionStart == -1 || selectionEnd == -1 || selectionStart != selectionEnd) {
            return false;
        }
        // In code-point mode the lengths count code points, so a surrogate pair costs one unit.
        // For example, in "a" followed by an emoji pair with the cursor at 3 and beforeLength 1,
        // index 2 is a low surrogate and sets waitingForHigh, index 1 is its high surrogate and
        // uses up the count, and newStart ends at 1.
        if (inCodePoints) {
            int max = Math.max(beforeLength, 0);
            int length = editable.length();
            if (selectionStart < 0 || length < selectionStart || max < 0) {
                newStart = -1;
            } else {
                // Walk back by code points; a broken surrogate pair yields -1
                newStart = selectionStart;
                boolean waitingForHigh = false;
                while (max != 0) {
                    newStart--;
                    if (newStart < 0) {
                        // Reaching the start of the text stops at 0 with the remaining count
                        // unused, unless a low surrogate is still waiting for its partner, which
                        // counts as a broken pair.
                        newStart = waitingForHigh ? -1 : 0;
                        break;
                    }
                    char charAt = editable.charAt(newStart);
                    if (waitingForHigh) {
                        if (!Character.isHighSurrogate(charAt)) {
                            newStart = -1;
                            break;
                        }
                        max--;
                        waitingForHigh = false;
                    } else if (!Character.isSurrogate(charAt)) {
                        max--;
                    } else if (Character.isHighSurrogate(charAt)) {
                        newStart = -1;
                        break;
                    } else {
                        waitingForHigh = true;
                    }
                }
            }
            int max2 = Math.max(afterLength, 0);
            int length2 = editable.length();
            if (selectionEnd < 0 || length2 < selectionEnd || max2 < 0) {
                newEnd = -1;
            } else {
                // Walk forward by code points; a broken surrogate pair yields -1
                newEnd = selectionEnd;
                boolean waitingForLow = false;
                while (max2 != 0) {
                    // Reaching the end of the text stops at its length, except in the middle of a
                    // pair, which fails.
                    if (newEnd >= length2) {
                        if (waitingForLow) {
                            newEnd = -1;
                        }
                        break;
                    }
                    char charAt2 = editable.charAt(newEnd);
                    if (waitingForLow) {
                        if (!Character.isLowSurrogate(charAt2)) {
                            newEnd = -1;
                            break;
                        }
                        max2--;
                        newEnd++;
                        waitingForLow = false;
                    } else if (!Character.isSurrogate(charAt2)) {
                        max2--;
                        newEnd++;
                    } else if (Character.isLowSurrogate(charAt2)) {
                        newEnd = -1;
                        break;
                    } else {
                        newEnd++;
                        waitingForLow = true;
                    }
                }
            }
            selectionStart = newStart;
            selectionEnd = newEnd;
            // A -1 from either walk aborts the whole delete.
            if (selectionStart == -1 || selectionEnd == -1) {
                return false;
            }
        } else {
            // In char mode the range is simply clamped to [0, length]; for example, cursor 2 with
            // beforeLength 5 gives start 0.
            selectionStart = Math.max(selectionStart - beforeLength, 0);
            selectionEnd = Math.min(selectionEnd + afterLength, editable.length());
        }
        U2.b[] spans = editable.getSpans(selectionStart, selectionEnd, U2.b.class);
        // Text is deleted only when at least one U2.b span overlaps the range; plain text around
        // the cursor is left alone and false is returned.
        if (spans == null || spans.length <= 0) {
            return false;
        }
        int spanCount = spans.length;
        int deleteEnd = selectionEnd;
        int deleteStart = selectionStart;
        int index = 0;
        // The range grows to cover the union of itself and every overlapping span, so a span that
        // is only partly inside is still removed whole. For example, range 5..6 and a span 3..8
        // delete 3..8.
        while (index < spanCount) {
            U2.b span = spans[index];
            int spanStart = editable.getSpanStart(span);
            int spanEnd = editable.getSpanEnd(span);
            index++;
            deleteStart = Math.min(spanStart, deleteStart);
            deleteEnd = Math.max(spanEnd, deleteEnd);
        }
        int from = Math.max(deleteStart, 0);
        int to = Math.min(deleteEnd, editable.length());
        // The delete sits between beginBatchEdit and endBatchEdit on inputConnection.
        inputConnection.beginBatchEdit();
        editable.delete(from, to);
        inputConnection.endBatchEdit();
        return true;
    }

    /**
     * Thresholds on Level.intValue give 2 below 500, 3 for 500 to 799, 4 for 800 to 899, 5 for 900
     * to 999 and 6 from 1000 up. These are Android's VERBOSE through ERROR values, so FINE (500)
     * maps to 3 and SEVERE (1000) maps to 6.
     */
    public static int toAndroidLogLevel(Level level) {
        int intValue = level.intValue();
        return intValue < 800 ? intValue < 500 ? 2 : 3 : intValue < 900 ? 4 : intValue < 1000 ? 5 : 6;
    }

    /**
     * A null view gives an empty rect. When tabLayout.E is set or the view is not a k_2, the
     * view's own frame is used. Otherwise the rect is centred horizontally on the tab and takes
     * the content width, raised to at least I_2.e of 24. For example, a tab from 100 to 300 with
     * content width 60 (not below the minimum) gives left 170 and right 230.
     */
    public static RectF viewBounds(TabLayout tabLayout, View view) {
        if (view == null) {
            return new RectF();
        }
        if (tabLayout.E || !(view instanceof k_2)) {
            return new RectF(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        }
        k_2 tabView = (k_2) view;
        int contentWidth = tabView.getContentWidth();
        int contentHeight = tabView.getContentHeight();
        int minWidth = (int) I_2.e(tabView.getContext(), 24);
        if (contentWidth < minWidth) {
            contentWidth = minWidth;
        }
        int centerX = (tabView.getLeft() + tabView.getRight()) / 2;
        int centerY = (tabView.getBottom() + tabView.getTop()) / 2;
        int halfWidth = contentWidth / 2;
        return new RectF(centerX - halfWidth, centerY - contentHeight / 2, centerX + halfWidth, centerY + centerX / 2);
    }

    /**
     * Offsets are read from indices 0, 2, 1 and 3 into left, top, right and bottom, so index 2 is
     * top and index 1 is right. The instance returned carries only kind 28.
     */
    public static KnotConverter fromStyleResource(Context context, int styleResId) {
        C2.g_2.b("Cannot create a CalendarItemStyle with a styleResId of 0", styleResId != 0);
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(styleResId, l8.a_2.z);
        int dimensionPixelOffset = typedArrayObtainStyledAttributes.getDimensionPixelOffset(0, 0);
        int dimensionPixelOffset2 = typedArrayObtainStyledAttributes.getDimensionPixelOffset(2, 0);
        int dimensionPixelOffset3 = typedArrayObtainStyledAttributes.getDimensionPixelOffset(1, 0);
        int dimensionPixelOffset4 = typedArrayObtainStyledAttributes.getDimensionPixelOffset(3, 0);
        Rect rect = new Rect(dimensionPixelOffset, dimensionPixelOffset2, dimensionPixelOffset3, dimensionPixelOffset4);
        i_2.P(context, typedArrayObtainStyledAttributes, 4);
        i_2.P(context, typedArrayObtainStyledAttributes, 9);
        i_2.P(context, typedArrayObtainStyledAttributes, 7);
        typedArrayObtainStyledAttributes.getDimensionPixelSize(8, 0);
        m_2.a(context, typedArrayObtainStyledAttributes.getResourceId(5, 0), typedArrayObtainStyledAttributes.getResourceId(6, 0)).a();
        // Recycling must come after every read, because a recycled TypedArray may not be read
        // again.
        typedArrayObtainStyledAttributes.recycle();
        KnotConverter knotConverter = new KnotConverter(28);
        C2.g_2.e(rect.left);
        C2.g_2.e(rect.top);
        C2.g_2.e(rect.right);
        C2.g_2.e(rect.bottom);
        return knotConverter;
    }

    /**
     * Synchronized on this instance. It looks up settings through z_2.b for the id from
     * com.facebook.v_2.b(), and falls back to the default from com.facebook.internal.n.d.d() when
     * none are found.
     */
    public synchronized com.facebook.internal.n fetchAppSettings() {
        w_2 appSettings = z_2.b(com.facebook.v_2.b());
        if (appSettings == null) {
            return com.facebook.internal.n.d.d();
        }
        return appSettings.e;
    }

    /**
     * Only the horizontal edges change: each is computed by m8.a_2.c from fraction and the
     * matching edge of the two views' bounds. Top and bottom are kept from the drawable's current
     * bounds.
     */
    public void setIndicatorBounds(TabLayout tabLayout, View view, View view2, float fraction, Drawable drawable) {
        RectF rectFViewBounds = viewBounds(tabLayout, view);
        RectF rectFViewBounds2 = viewBounds(tabLayout, view2);
        drawable.setBounds(m8.a_2.c(fraction, (int) rectFViewBounds.left, (int) rectFViewBounds2.left), drawable.getBounds().top, m8.a_2.c(fraction, (int) rectFViewBounds.right, (int) rectFViewBounds2.right), drawable.getBounds().bottom);
    }

    @Override
    public T0_2 a() {
        return T0_2.b;
    }

    @Override
    public Object apply(Object obj) {
        // Kind 19 expects a Double and scales it, so 10.0 becomes 5.39957. Any other kind expects
        // a String and uppercases its first char, so "abc" becomes "Abc", while null and "" are
        // returned as they are. An argument of the wrong type throws ClassCastException.
        switch (this.kind) {
            case 19:
                return Double.valueOf(((Double) obj).doubleValue() * 0.539957d);
            default:
                String str = (String) obj;
                return (str == null || str.length() <= 0) ? str : Character.toUpperCase(str.charAt(0)) + str.substring(1);
        }
    }

    /**
     * Returns -1 no matter what state the object is in; d does the same for any input.
     */
    @Override
    public long c() {
        return -1L;
    }

    /**
     * Each call returns a new, empty collection, so callers never share one; create does the same
     * with an ArrayList.
     */
    @Override
    public Object construct() {
        return new ArrayDeque();
    }

    @Override
    public Object create() {
        return new ArrayList();
    }

    @Override
    public long d(E3.k_2 input) {
        return -1L;
    }

    /**
     * Level.OFF is dropped here because toAndroidLogLevel would otherwise map its very large
     * intValue to priority 6.
     */
    @Override
    public void e(Level level, String message) {
        if (level == Level.OFF) {
            return;
        }
        Log.println(toAndroidLogLevel(level), "EventBus", message);
    }

    /**
     * Returns 2 for dvbsubs, pgs, x-mp4-vtt, tx3g and vobsub, and 1 for vtt, ssa, subrip and ttml.
     * A null or other MIME type throws, so callers check s first.
     */
    @Override
    public int f(j3.n format) {
        String mimeType = format.n;
        if (mimeType != null) {
            switch (mimeType) {
                case "application/dvbsubs":
                case "application/pgs":
                case "application/x-mp4-vtt":
                    return 2;
                case "text/vtt":
                    return 1;
                case "application/x-quicktime-tx3g":
                    return 2;
                case "text/x-ssa":
                    return 1;
                case "application/vobsub":
                    return 2;
                case "application/x-subrip":
                case "application/ttml+xml":
                    return 1;
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(q_2.e("Unsupported MIME type: ", mimeType));
    }

    @Override
    public void g(G6.i_2 listener) {
        listener.onStart();
    }

    @Override
    public void h(Bitmap bitmap, u6.a_2 pool) {
    }

    /**
     * Identity mapping; j and m always answer 1, and k, p and t answer UNKNOWN.
     */
    @Override
    public long i(long value) {
        return value;
    }

    @Override
    public int j(r6.k_2 options) {
        return 1;
    }

    @Override
    public u_2 k() {
        return u_2.UNKNOWN;
    }

    /**
     * Unwraps the x_2 to its E6.b drawable and writes a read-only view of its buffer to file, so
     * the buffer's own position is not moved. An IOException returns false and is logged only when
     * warnings (level 5) are loggable for "GifEncoder".
     */
    @Override
    public boolean l(Object obj, File file, r6.k_2 options) {
        E6.b drawable = (E6.b) ((x_2) obj).get();
        try {
            N6.a_2.d(((E6.g_2) drawable.a.b).a.d.asReadOnlyBuffer(), file);
            return true;
        } catch (IOException e) {
            if (!Log.isLoggable("GifEncoder", 5)) {
                return false;
            }
            Log.w("GifEncoder", "Failed to encode GIF drawable data", e);
            return false;
        }
    }

    @Override
    public int m() {
        return 1;
    }

    @Override
    public void n() {
    }

    @Override
    public A_2 o() {
        // The value is Long.MIN_VALUE + 1.
        return new s_2(-9223372036854775807L);
    }

    @Override
    public I.s_2 p() {
        return I.s_2.UNKNOWN;
    }

    /**
     * Builds a fresh parser on each call. initializationData is passed to the dvbsubs, tx3g and
     * ssa parsers, while the pgs and vobsub parsers get new buffers and helpers. An unsupported or
     * null type throws, just as in f.
     */
    @Override
    public j_2 q(j3.n format) {
        String mimeType = format.n;
        if (mimeType != null) {
            List initializationData = format.q;
            switch (mimeType) {
                case "application/dvbsubs":
                    return new d4.h_2(initializationData);
                case "application/pgs":
                    {
                        s5.i_2 pgsParser = new s5.i_2();
                        pgsParser.a = new m3.p_2();
                        pgsParser.b_3 = new m3.p_2();
                        pgsParser.c = new e4.a_2();
                        return pgsParser;
                    }
                case "application/x-mp4-vtt":
                    return new W.i_2(15);
                case "text/vtt":
                    return new l_2(22);
                case "application/x-quicktime-tx3g":
                    return new i4.a_2(initializationData);
                case "text/x-ssa":
                    return new f4.a_2(initializationData);
                case "application/vobsub":
                    {
                        s5.n vobsubParser = new s5.n();
                        vobsubParser.a_4 = new m3.p_2();
                        vobsubParser.b_3 = new m3.p_2();
                        j4.a_2 header = new j4.a_2();
                        vobsubParser.c = header;
                        // Reads the palette and size lines of the IDX header
                        String idx = new String((byte[]) initializationData.get(0), StandardCharsets.UTF_8).trim();
                        int utilConstant = m3.w_2.a;
                        // Splits on LF or CRLF; the limit of -1 keeps trailing empty lines, which
                        // match neither prefix.
                        for (String line : idx.split("\\r?\\n", -1)) {
                            if (line.startsWith("palette: ")) {
                                // Each comma-separated entry is parsed as hex, and an unparseable
                                // entry becomes 0, so "palette: 000000, ffffff" gives [0,
                                // 16777215]. A later palette line replaces the earlier array.
                                String[] parts = line.substring(9).split(",", -1);
                                header.d = new int[parts.length];
                                for (int i = 0; i < parts.length; i++) {
                                    int[] palette = header.d;
                                    String value = parts[i].trim();
                                    int color = 0;
                                    try {
                                        color = Integer.parseInt(value, 16);
                                    } catch (RuntimeException e) {}
                                    palette[i] = color;
                                }
                            } else if (line.startsWith("size: ")) {
                                // "size: 720x480" sets e to 720, f to 480 and b to true. Any other
                                // part count is ignored without a log. A non-numeric part logs and
                                // leaves b unset, though e may already be assigned if only the
                                // second part fails.
                                String[] parts = line.substring(6).trim().split("x", -1);
                                if (parts.length == 2) {
                                    try {
                                        header.e = Integer.parseInt(parts[0]);
                                        header.f = Integer.parseInt(parts[1]);
                                        header.b = true;
                                    } catch (RuntimeException e) {
                                        m3.a_2.v("VobsubParser", "Parsing IDX failed", e);
                                    }
                                }
                            }
                        }
                        return vobsubParser;
                    }
                case "application/x-subrip":
                    return new g4.a_2();
                case "application/ttml+xml":
                    return new d_2();
                default:
                    break;
            }
        }
        throw new IllegalArgumentException(q_2.e("Unsupported MIME type: ", mimeType));
    }

    @Override
    public CaptureResult r() {
        return null;
    }

    /**
     * True exactly for the nine types that f and q accept, and false for null, so it can guard
     * calls to them.
     */
    @Override
    public boolean s(j3.n format) {
        String mimeType = format.n;
        return Objects.equals(mimeType, "text/x-ssa") || Objects.equals(mimeType, "text/vtt") || Objects.equals(mimeType, "application/x-mp4-vtt") || Objects.equals(mimeType, "application/x-subrip") || Objects.equals(mimeType, "application/x-quicktime-tx3g") || Objects.equals(mimeType, "application/pgs") || Objects.equals(mimeType, "application/vobsub") || Objects.equals(mimeType, "application/dvbsubs") || Objects.equals(mimeType, "application/ttml+xml");
    }

    @Override
    public t_2 t() {
        return t_2.UNKNOWN;
    }

    /**
     * The bundle is ignored; at most a debug line is written.
     */
    @Override
    public void u(Bundle bundle) {
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Skipping logging Crashlytics event to Firebase, no Firebase Analytics", null);
        }
    }

    @Override
    public void v(long position) {
    }

    @Override
    public void w(G6.i_2 listener) {
    }

    /**
     * Same as e, but the message is followed by a newline and the throwable's stack trace.
     */
    @Override
    public void x(Level level, String message, Throwable throwable) {
        if (level == Level.OFF) {
            return;
        }
        Log.println(toAndroidLogLevel(level), "EventBus", e_2.r(message, "\n").append(Log.getStackTraceString(throwable)).toString());
    }
}
