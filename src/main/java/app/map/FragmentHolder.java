/*
 * Plain pair holding a feed fragment together with its endless-scroll listener, both fixed at
 * construction.
 */
package app.map;

public final class FragmentHolder {
    public final SocialFeedFragment fragment;
    public final EndlessScrollListener listener;

    public FragmentHolder(SocialFeedFragment fragment, EndlessScrollListener listener) {
        this.fragment = fragment;
        this.listener = listener;
    }
}
