/*
 * Reacts to focus changes on the search field. It hides the input's start icon while focused and
 * posts a SearchStateChange on the EventBus. When both hasTabs and isWide are true, it also slides
 * the tab row in on focus and out on blur over 300 ms.
 */
package app.login;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.AutoCompleteTextView;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.textfield.TextInputLayout;

import anim.AnimationEndListener;
import bindings.ListBinding;
import app.wrapper.EventBus;

public final class SearchFocusListener implements View.OnFocusChangeListener {

    public final ListBinding binding;

    public final SearchBarFragment fragment;

    /**
     * Together with isWide, this gates the tab animation. If either is false, only the icon and
     * the event update.
     */
    public final boolean hasTabs;

    public final boolean isWide;

    public SearchFocusListener(ListBinding listBinding, SearchBarFragment searchBarFragment, boolean hasTabs, boolean isWide) {
        this.binding = listBinding;
        this.fragment = searchBarFragment;
        this.hasTabs = hasTabs;
        this.isWide = isWide;
    }

    @Override
    public final void onFocusChange(View unused, boolean hasFocus) {
        Animation animation;
        ListBinding listBinding = this.binding;
        ((TextInputLayout) listBinding.inputLayout).setStartIconDrawable(hasFocus ? null : this.fragment.getResources().getDrawable(2131231475, this.fragment.getActivity() != null ? this.fragment.getActivity().getTheme() : null));
        // The event is active only when the field is focused and holds at least 3 characters. For
        // example, a focused "ab" posts false and a focused "abc" posts true.
        EventBus.getDefault().post(new SearchStateChange(hasFocus && ((AutoCompleteTextView) listBinding.searchField).length() >= 3));
        if (this.hasTabs && this.isWide) {
            TabLayout tabLayout = (TabLayout) listBinding.tabLayout;
            if (hasFocus) {
                // The tabs are made visible before the slide-in starts. Hiding leaves visibility
                // to the end listener.
                tabLayout.setVisibility(View.VISIBLE);
                // Starts one input-layout height above its resting place and slides down to it.
                // The hiding animation runs the reverse.
                animation = new TranslateAnimation(0.0f, 0.0f, (float) (-((TextInputLayout) listBinding.inputLayout).getHeight()), 0.0f);
            } else {
                animation = new TranslateAnimation(0.0f, 0.0f, 0.0f, (float) (-((TextInputLayout) listBinding.inputLayout).getHeight()));
                // Only the hiding animation reports its end
                animation.setAnimationListener(new AnimationEndListener(listBinding, 2));
            }
            animation.setDuration(300);
            tabLayout.startAnimation(animation);
        }
    }
}
