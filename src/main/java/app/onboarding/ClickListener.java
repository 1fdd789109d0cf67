/*
 * Handles clicks for WelcomeSlideFragment, and the selector fixed at construction picks one of two
 * actions. Selector 0 checks for storage write permission. If it is granted, it disables the
 * binding's button and starts the migration on the view model. Otherwise it sends
 * PermissionRequired to the view model's handleAction. Any other selector signals the view model's
 * token while a migration is in progress, sets the static migrationRunning flag and finishes the
 * host activity.
 */
package app.onboarding;

import U5.W0_2;

import android.app.Activity;
import android.view.View;

import app.databinding.ListBinding;
import app.media2.MigrationViewModel;
import app.media2.PermissionRequired;
import app.utils.Logger2;

import com.google.android.material.button.MaterialButton;

public final class ClickListener implements View.OnClickListener {
    /**
     * 0 picks the permission-and-start path; every other value, negatives included, falls through
     * to the cancel-and-finish path.
     */
    public final int selector;
    public final WelcomeSlideFragment fragment;

    public ClickListener(WelcomeSlideFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        switch (this.selector) {
            case 0:
                WelcomeSlideFragment fragment = this.fragment;
                boolean hasPermission = Logger2.hasPermissions(
                        fragment.requireContext(),
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                );

                W0_2 viewModelLazy = fragment.viewModelDelegate;
                if (hasPermission) {
                    ListBinding binding = fragment.binding;
                    // The button is disabled only when a binding exists, but the migration starts
                    // either way.
                    if (binding != null) {
                        ((MaterialButton) binding.button).setEnabled(false);
                    }
                    MigrationViewModel.startMigration((MigrationViewModel) viewModelLazy.getValue());
                } else {
                    ((MigrationViewModel) viewModelLazy.getValue()).handleAction(PermissionRequired.INSTANCE);
                }
                break;
            default:
                fragment = this.fragment;
                MigrationViewModel viewModel = (MigrationViewModel) fragment.viewModelDelegate.getValue();
                if (viewModel.isMigrating) {
                    U5.e_2 cancelToken = viewModel.cancelToken;
                    if (cancelToken != null) {
                        boolean cancelled;
                        // The flag is read while holding the token's monitor, and a() is called
                        // only when the flag was false, so a token already flagged is left
                        // untouched.
                        synchronized (cancelToken) {
                            cancelled = cancelToken.a;
                        }
                        if (!cancelled) {
                            cancelToken.a();
                        }
                    }
                }
                // Set whether or not a migration was in progress or a token existed.
                MigrationViewModel.migrationRunning = true;
                Activity activity = fragment.getActivity();
                // When getActivity returns null, nothing is finished but the flag above stays set.
                if (activity != null) {
                    activity.finish();
                    break;
                }
                break;
        }
    }
}
