/*
 * Boolean callback used while paging the feed: it either advances the page number or posts
 * follow-up work on the list view for the stored position.
 */
package app.map;

import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.CustomRecyclerView;
import app.dispatch.ArgumentRunnable;
import request.BadgeDetailBinding;

public final class ScrollResultListener implements BooleanResultCallback {
    public final SocialFeedAdapter listener;
    public final SocialFeedFragment fragment;
    public final int mode;

    public ScrollResultListener(int i, SocialFeedAdapter socialFeedAdapter,
                                SocialFeedFragment socialFeedFragment) {
        this.mode = i;
        this.listener = socialFeedAdapter;
        this.fragment = socialFeedFragment;
    }

    @Override // BooleanResultCallback
    public final void onResult(boolean z) {
        SocialFeedFragment socialFeedFragment = this.fragment;
        // Pages forward on success or when the next position is at or past the adapter's end, e.g.
        // mode 9 with 10 items gives 10 >= 10.
        if (z || this.mode + 1 >= this.listener.getItemCount()) {
            socialFeedFragment.getFeedViewModel().pageNumber++;
            return;
        }
        BadgeDetailBinding badgeDetailBinding = socialFeedFragment.binding;
        // When the binding is null nothing is posted; otherwise the runnable gets the adapter, the
        // position and the fragment.
        if (badgeDetailBinding != null) {
            ((CustomRecyclerView) badgeDetailBinding.listView).post(
                    new ArgumentRunnable(this.listener, this.mode, this.fragment, 4));
        }
    }
}
