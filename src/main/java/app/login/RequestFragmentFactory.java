/*
 * Creates a LoginFragment whose arguments carry a fixed "request_code" of 1547.
 */
package app.login;

import android.os.Bundle;

import androidx.annotation.NonNull;

public final class RequestFragmentFactory {
    @NonNull
    public static LoginFragment newInstance() {
        LoginFragment fragment = new LoginFragment();

        Bundle args = new Bundle();
        args.putInt("request_code", 1547);

        fragment.setArguments(args);
        return fragment;
    }
}
