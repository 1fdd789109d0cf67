/*
 * Boolean callback that advances the feed view model's page number only on a true result; false
 * leaves paging unchanged.
 */
package app.map;

public final class ResultListener implements BooleanResultCallback {

    public final SocialFeedFragment fragment;

    public ResultListener(SocialFeedFragment socialFeedFragment) {
        this.fragment = socialFeedFragment;
    }

    @Override // BooleanResultCallback
    public final void onResult(boolean z) {
        if (z) {
            this.fragment.getFeedViewModel().pageNumber++;
        }
    }
}
