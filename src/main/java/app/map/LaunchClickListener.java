/*
 * On click, starts a coroutine in the feed fragment's scope that runs the date-filter work,
 * handing it the fragment, the three string arrays, the binding, the adapter and the tint list
 * captured at construction; the listener does nothing else.
 */
package app.map;

import android.content.res.ColorStateList;
import android.view.View;

import app.core.CoroutineScopes;
import app.launch.CoroutineLaunchers;
import request.BadgeDetailBinding;

public final class LaunchClickListener implements View.OnClickListener {

    public final SocialFeedAdapter callback;
    public final ColorStateList colorStates;
    public final BadgeDetailBinding binding;
    public final SocialFeedFragment fragment;
    public final String[] choices;
    public final String[] items;
    public final String[] options;

    public LaunchClickListener(SocialFeedFragment socialFeedFragment, String[] strArr, BadgeDetailBinding badgeDetailBinding, String[] strArr2, String[] strArr3, SocialFeedAdapter socialFeedAdapter, ColorStateList colorStateList) {
        this.fragment = socialFeedFragment;
        this.items = strArr;
        this.binding = badgeDetailBinding;
        this.options = strArr2;
        this.choices = strArr3;
        this.callback = socialFeedAdapter;
        this.colorStates = colorStateList;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SocialFeedFragment socialFeedFragment = this.fragment;
        // A new coroutine object is built on each click, so every tap launches separate work
        // within the fragment's scope.
        CoroutineLaunchers.launch(CoroutineScopes.scopeFor(socialFeedFragment), null, null, new DateFilterCoroutine(socialFeedFragment, this.items, this.binding, this.options, this.choices, this.callback, this.colorStates, null), 3);
    }
}
