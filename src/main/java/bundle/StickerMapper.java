/*
 * Converts cue objects of l3.b to and from Bundles, and also serves a set of small, unrelated
 * callbacks. In case 25, text, custom spans, layout values and a PNG-encoded bitmap are flattened
 * into keyed entries. Case 24 reads the same keys back, and uses sentinel values for anything
 * absent. The other branches return a timestamp, wrap values in holders, pick Firebase component
 * factories, set a shared flag, forward menu clicks as events and choose a strategy object.
 */
package bundle;

import P6.A0_2;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.text.Layout;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.MenuItem;

import app.data.Checks;
import app.data.FallbackStrategy;
import app.data.PrimaryStrategy;
import app.data.StrategyCheck;
import app.data.StrategyConfig;
import app.data.Strategy;
import holders.ValueHolder;
import app.overlay.MenuClickEvent;
import values.ValueWrapper;

import apptentive.com.android.feedback.messagecenter.view.MessageCenterActivity;

import com.google.firebase.datatransport.TransportRegistrar;
import com.google.firebase.dynamiclinks.internal.FirebaseDynamicLinkRegistrar;
import com.google.firebase.firestore.FirestoreRegistrar;
import com.google.firebase.sessions.FirebaseSessionsRegistrar;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Objects;

import s.W0_2;

// One shared implementation of several callbacks; the type field selects the behaviour.
public final class StickerMapper implements R8.x_2, y9.d_2, W0_2, b9.h_2, E3.r_2, W7.g_2, j.b, W4.k_2, com.facebook.internal.q_2 {

    /**
     * Preset instances for type codes 0 to 4; none of those codes matches a case in apply_2, b or
     * f, so each of them takes the default branch there (for example INSTANCE_0.f calls
     * FirestoreRegistrar.a).
     */
    public static final StickerMapper INSTANCE_0 = new StickerMapper(0);
    public static final StickerMapper INSTANCE_1 = new StickerMapper(1);
    public static final StickerMapper INSTANCE_2 = new StickerMapper(2);
    public static final StickerMapper INSTANCE_3 = new StickerMapper(3);
    public static final StickerMapper INSTANCE_4 = new StickerMapper(4);
    


    /**
     * Fixed at construction and read only by apply_2, b and f, so a, e, onActivityResult and
     * onMenuItemClick behave the same for every instance.
     */
    public final int type;

    public StickerMapper(int type) {
        this.type = type;
    }

    @Override
    public void a(Exception exception) {
    }

    @Override
    public Object apply_2(Object o) {
        // Codes 16, 24, 25 and 26 have their own branches; every other code reaches the default,
        // which casts its input to ValueWrapper and so throws ClassCastException for anything
        // else.
        switch (this.type) {
            
            case 16:
                // Only a checked cast: the same object comes back unchanged, or ClassCastException
                // is thrown.
                return (Y3.p_2) o;

            // Rebuilds a cue, including its custom spans, from its bundle form.
            case 24:
                Bundle bundle = (Bundle) o;
                // A missing text entry leaves the cue text null and skips span restoration
                // entirely.
                CharSequence charSequence = bundle.getCharSequence(l3.b.r);

                if (charSequence != null) {
                    // Case 25 stores this list only when at least one custom span exists, so a
                    // null list keeps the text exactly as read.
                    ArrayList spanBundles = bundle.getParcelableArrayList(l3.b.s);

                    if (spanBundles != null) {
                        SpannableString spannable = SpannableString.valueOf(charSequence);
                        Iterator it = spanBundles.iterator();

                        charSequence = spannable;

                        while (it.hasNext()) {
                            Bundle spanBundle = (Bundle) it.next();
                            int start = spanBundle.getInt(l3.d_2.a);
                            int end = spanBundle.getInt(l3.d_2.b);
                            int flags = spanBundle.getInt(l3.d_2.c);
                            // A missing kind reads as -1 and, like any value outside 1 to 4, adds
                            // no span.
                            int spanType = spanBundle.getInt(l3.d_2.d, -1);
                            Bundle spanExtras = spanBundle.getBundle(l3.d_2.e);

                            // Kinds 1, 2 and 4 read their fields from the extras bundle, which
                            // case 25 always writes for them; kind 3 never reads extras, so they
                            // may be null there. For kinds 1 and 4, requireNonNull throws
                            // NullPointerException if the stored string is missing.
                            if (spanType != 1) {
                                if (spanType != 2) {
                                    if (spanType != 3) {
                                        if (spanType == 4) {
                                            spannable.setSpan(new l3.i_2((String) Objects.requireNonNull(spanExtras.getString(l3.i_2.b))), start, end, flags);
                                        }
                                    } else {
                                        spannable.setSpan(new l3.e_2(), start, end, flags);
                                    }
                                } else {
                                    spannable.setSpan(new l3.h_2(spanExtras.getInt(l3.h_2.d), spanExtras.getInt(l3.h_2.e), spanExtras.getInt(l3.h_2.f)), start, end, flags);
                                }
                            } else {
                                spannable.setSpan(new l3.g_2((String) Objects.requireNonNull(spanExtras.getString(l3.g_2.c)), spanExtras.getInt(l3.g_2.d)), start, end, flags);
                            }
                        }
                    }
                } else {
                    charSequence = null;
                }

                Layout.Alignment alignment = (Layout.Alignment) bundle.getSerializable(l3.b.t);

                if (alignment == null) {
                    alignment = null;
                }

                Layout.Alignment multiRowAlignment = (Layout.Alignment) bundle.getSerializable(l3.b.u);

                if (multiRowAlignment == null) {
                    multiRowAlignment = null;
                }

                // A parcelable bitmap is taken first; otherwise the PNG bytes written by case 25
                // are decoded, and with neither present the cue has no bitmap.
                Bitmap bitmap = (Bitmap) bundle.getParcelable(l3.b.v);

                if (bitmap == null) {
                    byte[] byteArray = bundle.getByteArray(l3.b.w);
                    if (byteArray != null) {
                        bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
                    } else {
                        bitmap = null;
                    }
                }

                // -3.4028235E38f is -Float.MAX_VALUE; it and Integer.MIN_VALUE are the values kept
                // for every absent numeric field below.
                float line = -3.4028235E38f;
                int lineType = Integer.MIN_VALUE;

                // Line value and line type are read only as a pair; if either key is missing both
                // keep their sentinels, and the same holds for text size and its type at the
                // second paired check.
                if (bundle.containsKey(l3.b.x) && bundle.containsKey(l3.b.y)) {
                    line = bundle.getFloat(l3.b.x);
                    lineType = bundle.getInt(l3.b.y);
                }

                int lineAnchor = bundle.containsKey(l3.b.z) ? bundle.getInt(l3.b.z) : Integer.MIN_VALUE;
                float position = bundle.containsKey(l3.b.A) ? bundle.getFloat(l3.b.A) : -3.4028235E38f;
                int positionAnchor = bundle.containsKey(l3.b.B) ? bundle.getInt(l3.b.B) : Integer.MIN_VALUE;
                float textSize = -3.4028235E38f;
                int textSizeType = Integer.MIN_VALUE;

                if (bundle.containsKey(l3.b.D) && bundle.containsKey(l3.b.C)) {
                    textSize = bundle.getFloat(l3.b.D);
                    textSizeType = bundle.getInt(l3.b.C);
                }

                float size = bundle.containsKey(l3.b.E) ? bundle.getFloat(l3.b.E) : -3.4028235E38f;
                float bitmapHeight = bundle.containsKey(l3.b.F) ? bundle.getFloat(l3.b.F) : -3.4028235E38f;
                int windowColor = bundle.containsKey(l3.b.G) ? bundle.getInt(l3.b.G) : -16777216;
                // The window color only counts as set when a color value is present.
                boolean windowColorSet = bundle.getBoolean(l3.b.H, false) && bundle.containsKey(l3.b.G);
                int verticalType = bundle.containsKey(l3.b.I) ? bundle.getInt(l3.b.I) : Integer.MIN_VALUE;
                // Unlike the other fields, an absent shrink factor becomes 0.0f rather than a
                // sentinel.
                float shrinkFactor = bundle.containsKey(l3.b.J) ? bundle.getFloat(l3.b.J) : 0.0f;


                // Argument order differs from key order: the text size type comes before the text
                // size, and the set flag before the window color.
                return new l3.b(charSequence, alignment, multiRowAlignment, bitmap, line, lineType, lineAnchor, position, positionAnchor, textSizeType, textSize, size, bitmapHeight, windowColorSet, windowColor, verticalType, shrinkFactor);


            // Writes a cue, including its custom spans, into a bundle.
            case 25:
                l3.b cue = (l3.b) o;
                // getClass acts as a null check: a null cue throws NullPointerException before any
                // bundle work, and the same applies to each span below.
                cue.getClass();
                Bundle cueBundle = new Bundle();
                CharSequence text = cue.a;

                // A null text writes no text key, which case 24 reads back as null text.
                if (text != null) {
                    cueBundle.putCharSequence(l3.b.r, text);

                    if (text instanceof Spanned) {
                        Spanned spanned = (Spanned) text;
                        String startKey = l3.d_2.a;
                        ArrayList spanBundles = new ArrayList();
                        // The four span classes are collected in a fixed order, each tagged with
                        // the kind number 1 to 4 that case 24 switches on; l3.d_2.a receives the
                        // text, the span, that kind and its extras.
                        for (l3.g_2 span : spanned.getSpans(0, spanned.length(), l3.g_2.class)) {
                            span.getClass();
                            Bundle spanExtras = new Bundle();
                            spanExtras.putString(l3.g_2.c, span.a);
                            spanExtras.putInt(l3.g_2.d, span.b);
                            spanBundles.add(l3.d_2.a(spanned, span, 1, spanExtras));
                        }
                        for (l3.h_2 span : spanned.getSpans(0, spanned.length(), l3.h_2.class)) {
                            span.getClass();
                            Bundle spanExtras = new Bundle();
                            spanExtras.putInt(l3.h_2.d, span.a);
                            spanExtras.putInt(l3.h_2.e, span.b);
                            spanExtras.putInt(l3.h_2.f, span.c);
                            spanBundles.add(l3.d_2.a(spanned, span, 2, spanExtras));
                        }
                        for (l3.e_2 span : spanned.getSpans(0, spanned.length(), l3.e_2.class)) {
                            spanBundles.add(l3.d_2.a(spanned, span, 3, null));
                        }
                        for (l3.i_2 span : spanned.getSpans(0, spanned.length(), l3.i_2.class)) {
                            span.getClass();
                            Bundle spanExtras = new Bundle();
                            spanExtras.putString(l3.i_2.b, span.a);
                            spanBundles.add(l3.d_2.a(spanned, span, 4, spanExtras));
                        }
                        // An empty list is left out, so text with no custom spans round-trips
                        // without a span entry.
                        if (!spanBundles.isEmpty()) {
                            cueBundle.putParcelableArrayList(l3.b.s, spanBundles);
                        }
                    }
                }
                // Every layout value is written unconditionally, sentinels included, so case 24
                // always finds both keys of each pair and restores them as written.
                cueBundle.putSerializable(l3.b.t, cue.b);
                cueBundle.putSerializable(l3.b.u, cue.c);
                cueBundle.putFloat(l3.b.x, cue.e);
                cueBundle.putInt(l3.b.y, cue.f);
                cueBundle.putInt(l3.b.z, cue.g);
                cueBundle.putFloat(l3.b.A, cue.h);
                cueBundle.putInt(l3.b.B, cue.i);
                cueBundle.putInt(l3.b.C, cue.n);
                cueBundle.putFloat(l3.b.D, cue.o);
                cueBundle.putFloat(l3.b.E, cue.j);
                cueBundle.putFloat(l3.b.F, cue.k);
                cueBundle.putBoolean(l3.b.H, cue.l);
                cueBundle.putInt(l3.b.G, cue.m);
                cueBundle.putInt(l3.b.I, cue.p);
                cueBundle.putFloat(l3.b.J, cue.q);
                Bitmap cueBitmap = cue.d;
                // Bitmaps are stored only as compressed PNG bytes, never as a parcelable, so case
                // 24 always takes the decode path for them; the boolean result of compress is
                // passed to m3.a_2.h.
                if (cueBitmap != null) {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    m3.a_2.h(cueBitmap.compress(Bitmap.CompressFormat.PNG, 0, byteArrayOutputStream));
                    cueBundle.putByteArray(l3.b.w, byteArrayOutputStream.toByteArray());
                }

                return cueBundle;
            case 26:
                // The conditional expression widens to long, so the boxed result is a Long; for
                // example b = 1500 returns 1500L, and the value -9223372036854775807L returns 0L.
                long time = ((b4.a_2) o).b;
                // An unset time maps to zero.
                return time == -9223372036854775807L ? 0 : time;

            default:
                return new ValueHolder((ValueWrapper) o);
        }
    }

    @Override
    public E3.o_2[] b() {
        // Each call builds new instances, so callers never share the returned array or its
        // element.
        switch (this.type) {
            case 17:
                return new E3.o_2[]{new Y3.l_2(b4.h_2.s8, 16)};

            default:
                return new E3.o_2[]{new Z3.d_2()};
        }
    }


    @Override
    public void e(boolean enabled) {
        // Both branches pass the flag straight to T6.d_2.f.set; the call is skipped when l7.a_2.b
        // returns true for T6.d_2, and any Throwable is handed to l7.a_2.a instead of reaching the
        // caller.
        if (enabled) {
            T6.d_2 instance = T6.d_2.a;
            if (!l7.a_2.b(T6.d_2.class)) {
                try {
                    T6.d_2.f.set(true);
                    return;
                } catch (Throwable throwable) {
                    l7.a_2.a(T6.d_2.class, throwable);
                    return;
                }
            }
            return;
        }
        T6.d_2 instance = T6.d_2.a;
        if (!l7.a_2.b(T6.d_2.class)) {
            try {
                T6.d_2.f.set(false);
            } catch (Throwable throwable) {
                l7.a_2.a(T6.d_2.class, throwable);
            }
        }
    }


    @Override
    public Object f(A0_2 container) {
        // Only 7, 8, 9, 11, 12 and 13 are mapped explicitly; every other code, 10 and 0 to 4
        // included, falls through to FirestoreRegistrar.a.
        switch (this.type) {
            case 7:
                return TransportRegistrar.c(container);
            case 8:
                return TransportRegistrar.b(container);
            case 9:
                return TransportRegistrar.a(container);
            case 11:
                return FirebaseSessionsRegistrar.b(container);
            case 12:
                return FirebaseSessionsRegistrar.a(container);
            case 13:
                return FirebaseDynamicLinkRegistrar.a(container);
            default:
                return FirestoreRegistrar.a(container);
        }
    }


    @Override
    public void onActivityResult(Object o) {
         // The cast means any non-Boolean result throws ClassCastException, while null passes
         // through as null.
         MessageCenterActivity.s((Boolean) o);
     }


    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        int itemId = menuItem.getItemId();
        // Only the statuses, report and settings items are handled; returning false for any other
        // item lets the menu's normal handling continue.
        if (itemId != R.id.app_bar_statuses && itemId != R.id.app_bar_report && itemId != R.id.app_bar_settings) {
            return false;
        }
        // The event carries only the item id, so receivers tell the three items apart by that id.
        zg.d_2.b().e(new MenuClickEvent(menuItem.getItemId()));
        return true;
    }
    
    /**
     * Static and independent of type; it reads no instance state.
     */
    public static Strategy createStrategy() {
        StrategyConfig strategyConfig = StrategyConfig.DEFAULT;
        boolean z;
        // Evaluation short-circuits: isEnabled on the Checks instance is queried only when the
        // config is neither excluded nor blocked, and failing any of the three checks yields a
        // FallbackStrategy.
        if (!StrategyCheck.isExcluded(strategyConfig) && !Checks.isBlocked(strategyConfig)) {
            z = Checks.getInstance().isEnabled();
        } else {
            z = false;
        }
        return z ? new PrimaryStrategy() : new FallbackStrategy();
    }

}
