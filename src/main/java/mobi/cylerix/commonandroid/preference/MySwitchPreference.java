package mobi.cylerix.commonandroid.preference;

import logging.KnotConverter;

import styleable.StyleableAttrs;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.SwitchPreferenceCompat;

import app.billing.SettingsPreferenceHandler;

import u4.B_2;

/**
 * A SwitchPreferenceCompat whose row descendants are enabled or disabled by childrenEnabled.
 */
public class MySwitchPreference extends SwitchPreferenceCompat {
    public KnotConverter resolver;
    public SettingsPreferenceHandler callback;

    /**
     * Starts false, so descendants are disabled until updateChildrenEnabled(true) is called.
     */
    public boolean childrenEnabled = false;

    public MySwitchPreference(
            Context context,
            AttributeSet attrs,
            int defStyleAttr,
            int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);

        readAttributes(context, attrs, defStyleAttr, defStyleRes);
    }

    public MySwitchPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        // Passes defStyleRes 0 and ends in the four-argument constructor.
        this(context, attrs, defStyleAttr, 0);
    }

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0, 0);
    }

    public MySwitchPreference(Context context) {
        // Passes null attributes, so only defaults apply.
        super(context, null);

        readAttributes(context, null, 0, 0);
    }

    /**
     * Every constructor reaches this after super, so resolver is set once construction ends.
     */
    public final void readAttributes(Context context, AttributeSet attributes, int defStyle, int defStyleRes) {
        this.resolver = new KnotConverter(12);

        // A TypedArray must be recycled after reading, so recycle comes last.
        final TypedArray a = context.obtainStyledAttributes(attributes, StyleableAttrs.attrs, defStyle, defStyleRes);

        // the attribute values are read but not used
        a.getBoolean(3, true);

        a.getBoolean(1, true);

        a.getResourceId(2, -1);
        a.getResourceId(0, -1);
        a.recycle();
    }

    /**
     * Recurses depth-first. The view passed in keeps its own state; only its descendants change.
     */
    public final void setChildrenEnabled(View view, boolean enabled) {
        if (view instanceof ViewGroup) {
            ViewGroup parent = (ViewGroup) view;
            for (int i = 0; i < parent.getChildCount(); i++) {
                View child = parent.getChildAt(i);
                child.setEnabled(enabled);
                setChildrenEnabled(child, enabled);
            }
        }
    }

    public final void updateChildrenEnabled(boolean enabled) {
        childrenEnabled = enabled;

        // The flag is set first, so anything h() triggers sees the new value.
        h();
    }

    @Override
    public final void l(B_2 holder) {
        super.l(holder);

        // Runs on every bind, so a rebound row view reflects the current flag.
        setChildrenEnabled(holder.itemView, childrenEnabled);
    }

    @Override
    public final void m() {
        // When the flag is off, super.m is skipped and callback is refreshed; with a null callback
        // nothing happens.
        if (childrenEnabled) {
            super.m();

        } else if (null != callback) {
            callback.refresh();
        }
    }
}
