/*
 * Handles a choice in a list dialog for the social feed. Modes 0 and 1 record the picked index as
 * the fragment's range or type filter, show the picked label on the matching binding button and
 * pass the binding and tint back to the fragment to refresh its filter icons. Mode 2 updates a
 * user document's hiddenUsersIds field with the given string and hands completion to a listener
 * tied to the fragment and a block request.
 */
package app.map;

import android.content.DialogInterface;
import android.content.res.ColorStateList;
import android.widget.Button;

import java.io.Serializable;

import app.event.BlockUserRequest;
import app.firestore.FieldValues;
import com.bumptech.glide.AppUtils;
import mobi.cylerix.photoweather.features.social.model.SocialUser;
import request.BadgeDetailBinding;

public final class DialogChoiceListener implements DialogInterface.OnClickListener {

    public final Serializable value;
    public final SocialFeedFragment fragment;
    public final int mode;
    public final Object target;
    public final Object colorStates;

    /**
     * Filter constructor: mode 0 stores the index as the range filter, mode 1 as the type filter;
     * every dialog position must be a valid index into the label array.
     */
    public DialogChoiceListener(SocialFeedFragment socialFeedFragment, BadgeDetailBinding badgeDetailBinding, String[] strArr, ColorStateList colorStateList, int i) {
        this.mode = i;
        this.fragment = socialFeedFragment;
        this.target = badgeDetailBinding;
        this.value = strArr;
        this.colorStates = colorStateList;
    }

    /**
     * Block constructor always sets mode 2; the shared fields are reused with other types, so the
     * string sits in value, the user in target and the block request in colorStates.
     */
    public DialogChoiceListener(SocialUser socialUser, String str,
                                SocialFeedFragment socialFeedFragment, BlockUserRequest blockUserRequest) {
        this.mode = 2;
        this.target = socialUser;
        this.value = str;
        this.fragment = socialFeedFragment;
        this.colorStates = blockUserRequest;
    }

    @Override // android.content.DialogInterface.OnClickListener
    public final void onClick(DialogInterface dialog, int i) {
        switch (this.mode) {
            case 0:
                SocialFeedFragment socialFeedFragment = this.fragment;
                socialFeedFragment.selectedRangeIndex = i;
                BadgeDetailBinding badgeDetailBinding = (BadgeDetailBinding) this.target;
                Button spinner = (Button) badgeDetailBinding.pickerButton;
                spinner.setText(((String[]) this.value)[i]);
                // The binding and tint list go back to the fragment so it can redraw the filter
                // icons after the index changed.
                socialFeedFragment.updateFilterIcons(badgeDetailBinding, (ColorStateList) this.colorStates);
                return;
            case 1:
                SocialFeedFragment socialFeedFragment2 = this.fragment;
                socialFeedFragment2.selectedTypeIndex = i;
                BadgeDetailBinding badgeDetailBinding2 = (BadgeDetailBinding) this.target;
                Button button = (Button) badgeDetailBinding2.actionButton;
                button.setText(((String[]) this.value)[i]);
                socialFeedFragment2.updateFilterIcons(badgeDetailBinding2, (ColorStateList) this.colorStates);
                return;
            default:
                // Finds the user document by the target user's id, applies an array union of the
                // given string to hiddenUsersIds, and attaches a completion listener built with
                // mode 1.
                AppUtils.getUsersCollection().document(((SocialUser) this.target).getId()).update(FieldValues.arrayUnion((String) this.value), "hiddenUsersIds").addOnCompleteListener(new HiddenUsersListener(this.fragment, (BlockUserRequest) this.colorStates, 1));
                return;
        }
    }
}
