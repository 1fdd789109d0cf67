/*
 * Opens a list dialog of the given labels on click and passes the chosen row to a
 * DialogChoiceListener built with the same fragment, binding, labels and tint list. Mode 0 here
 * creates a type-filter listener (its mode 1); any other mode creates a range-filter listener (its
 * mode 0).
 */
package app.map;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.view.View;

import request.BadgeDetailBinding;

public final class SelectionDialogClickListener implements View.OnClickListener {

    public final ColorStateList colorStates;
    public final BadgeDetailBinding binding;
    public final SocialFeedFragment fragment;
    public final String[] items;
    public final Context context;
    public final int mode;

    public SelectionDialogClickListener(Context context, String[] strArr, SocialFeedFragment socialFeedFragment, BadgeDetailBinding badgeDetailBinding, ColorStateList colorStateList, int i) {
        this.mode = i;
        this.context = context;
        this.items = strArr;
        this.fragment = socialFeedFragment;
        this.binding = badgeDetailBinding;
        this.colorStates = colorStateList;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        switch (this.mode) {
            case 0:
                // A new builder and choice listener are made per click, and the dialog uses the
                // stored context, not the clicked view's.
                AlertDialog.Builder builder = new AlertDialog.Builder(this.context);
                builder.setItems(this.items, new DialogChoiceListener(this.fragment, this.binding, this.items, this.colorStates, 1)).show();
                return;
            default:
                AlertDialog.Builder builder2 = new AlertDialog.Builder(this.context);
                builder2.setItems(this.items, new DialogChoiceListener(this.fragment, this.binding, this.items, this.colorStates, 0)).show();
                return;
        }
    }
}
