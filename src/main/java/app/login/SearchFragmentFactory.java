/*
 * Creates a SearchBarFragment with place search always enabled. User search is set by the caller,
 * and both flags are passed in the arguments bundle.
 */
package app.login;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class SearchFragmentFactory {
    @NonNull
    public static SearchBarFragment newInstance(boolean userSearchEnabled) {
        SearchBarFragment fragment = new SearchBarFragment();

        Bundle args = new Bundle();

        args.putBoolean("placeSearchEnabled", true);
        args.putBoolean("userSearchEnabled", userSearchEnabled);

        fragment.setArguments(args);
        return fragment;
    }
}
