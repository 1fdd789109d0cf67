/*
 * Shows an alert dialog telling the user there is no internet connection. newInstance stores a
 * request code in the arguments. onCreateDialog maps the cancel button to the cancel result code
 * and the settings button to the OK result code, and the settings button then opens the system
 * settings screen. Both button colors are applied once the dialog is shown.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Intent;
import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import mobi.cylerix.photoplace.R;

public class NoInternetConnectionDialogFragment extends AbstractDialogFragment {

    /**
     * Create a new instance of NoInternetConnectionDialogFragment, providing "requestCode"
     * as an argument.
     */
    public static NoInternetConnectionDialogFragment newInstance(int requestCode) {
        NoInternetConnectionDialogFragment fragment = new NoInternetConnectionDialogFragment();

        Bundle args = new Bundle();
        // The request code goes into the arguments bundle, which Android restores when the
        // fragment is recreated. The key comes from the parent's companion.
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(), android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        builder.setTitle(R.string.no_internet_connection_title);
        builder.setMessage(R.string.no_internet_connection_message);
        builder.setNegativeButton(android.R.string.cancel, (dialog, which) -> setResultCode(DialogFragmentCallback.Companion.getRESULT_CANCEL()));
        // The OK result is recorded before the launch is attempted, so it stays set even when no
        // settings activity can be found.
        builder.setPositiveButton("settings", (dialog, which) -> {
            setResultCode(DialogFragmentCallback.Companion.getRESULT_OK());
            openAppSettings();
        });
        AlertDialog dialog = builder.create();
        // AlertDialog.getButton returns the buttons only after the dialog is shown, so coloring
        // happens in the show listener.
        dialog.setOnShowListener(dialogInterface -> {
            // The accent color needs a context; when the fragment is detached or has no context at
            // show time, the buttons keep their default colors.
            if (!this.isDetached() && getContext() != null) {
                dialog.getButton(AlertDialog.BUTTON_POSITIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
                dialog.getButton(AlertDialog.BUTTON_NEGATIVE).setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent));
            }
        });
        return dialog;
    }

    //region: own methods

    public void openAppSettings() {
        Intent intent = new Intent(Settings.ACTION_SETTINGS);

        // resolveActivity returns null when no installed activity handles the settings action.
        // startActivity would then throw ActivityNotFoundException, so the launch is skipped.
        if (getContext() != null) {
            ComponentName info = intent.resolveActivity(requireContext().getPackageManager());
            if (info != null) {
                startActivity(intent);
            }
        }
    }

    //endregion
}
