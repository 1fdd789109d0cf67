/*
 * Extends SwitchPreferenceCompat so that one childrenEnabled flag decides how the row looks and
 * what a click does. Each bind enables or disables every descendant of the row to match the flag,
 * then lets helper show or hide the under_layout_container view. setEnabledAppearance and
 * Helper.setUnderLayoutContainerVisibility store their flag first and then call notifyChanged, so
 * the rebind picks up the new value.
 */
package mobi.cylerix.commonandroid.preference;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.PreferenceViewHolder;
import androidx.preference.SwitchPreferenceCompat;

import mobi.cylerix.commonandroid.R;

public class MySwitchPreference extends SwitchPreferenceCompat {
    public DisabledAppearanceClickListener callback;
    /**
     * Helper is a non-static inner class, so its notifyChanged call reaches this preference; this
     * one instance serves every bind.
     */
    private final Helper helper = new Helper();

    /**
     * Starts false: a fresh row shows its descendants disabled, and clicks reach callback until
     * setEnabledAppearance(true) is called.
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
        // Chains to the four-argument constructor with defStyleRes 0, so readAttributes runs only
        // once, there.
        this(context, attrs, defStyleAttr, 0);
    }

    public MySwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);

        readAttributes(context, attrs, 0, 0);
    }

    public MySwitchPreference(Context context) {
        super(context, null);

        readAttributes(context, null, 0, 0);
    }

    /**
     * Every constructor reaches this after super.
     */
    public final void readAttributes(Context context, AttributeSet attributes, int defStyle, int defStyleRes) {
        final TypedArray a = context.obtainStyledAttributes(attributes, R.styleable.MySwitchPreference, defStyle, defStyleRes);

        // the attribute values are read but not used
        a.getBoolean(R.styleable.MySwitchPreference_MySwitchPreference_underLayoutVisible, true);

        a.getBoolean(R.styleable.MySwitchPreference_MySwitchPreference_enabledSummary, true);

        a.getResourceId(R.styleable.MySwitchPreference_MySwitchPreference_underLayout, -1);
        a.getResourceId(R.styleable.MySwitchPreference_MySwitchPreference_enabledLayout, -1);
        // Returns the TypedArray to the framework; a must not be read after this.
        a.recycle();
    }

    /**
     * Recurses depth-first through nested ViewGroups; view itself keeps its state, and a plain
     * View is a no-op.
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

    public final void setEnabledAppearance(boolean enabled) {
        childrenEnabled = enabled;

        // The flag is set first, so the rebind that notifyChanged() triggers sees the new value.
        notifyChanged();
    }

    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        setChildrenEnabled(holder.itemView, childrenEnabled);
        // Runs after the descendant loop, so the container's visibility is set on every bind,
        // whatever childrenEnabled is.
        helper.bind(holder.itemView);
    }

    @Override
    public final void onClick() {
        // When the flag is off, the switch does not toggle and callback is told of the click; with
        // a null callback nothing happens.
        if (childrenEnabled) {
            super.onClick();

        } else if (null != callback) {
            callback.onClick();
        }
    }

    /**
     * Replaces any earlier listener; passing null makes clicks on a row with the flag off do
     * nothing.
     */
    public final void setDisabledAppearanceClickListener(DisabledAppearanceClickListener listener) {
        callback = listener;
    }

    public final Helper getHelper() {
        return helper;
    }

    /**
     * Shows or hides the row's under-layout container (the view with id under_layout_container,
     * if the row's layout has one) at each bind.
     */
    public final class Helper {
        /**
         * Starts false, so the container is GONE from the first bind until it is set to true.
         */
        private boolean underLayoutContainerVisible = false;

        public void setUnderLayoutContainerVisibility(boolean visible) {
            underLayoutContainerVisible = visible;
            notifyChanged();
        }

        private void bind(View row) {
            // A row layout without that id gives null and is left unchanged.
            View container = row.findViewById(R.id.under_layout_container);
            if (container != null) {
                container.setVisibility(underLayoutContainerVisible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
