/*
 * Shows an alert dialog saying that location is unavailable and offering the device's location
 * source settings. newInstance puts the request code into the arguments bundle. In onCreateDialog,
 * the cancel button sets the cancel result and dismisses the fragment. The settings button sets
 * the OK result and launches the location settings screen. Both button colors are switched to the
 * accent color from the show listener, because the buttons exist only once the dialog is shown.
 */
package mobi.cylerix.photoplace.presentation.ui.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ComponentName;
import android.os.Bundle;
import android.provider.Settings;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import mobi.cylerix.photoplace.R;

public class NoLocationDialogFragment extends AbstractDialogFragment {

    /**
     * Create a new instance of NoLocationDialogFragment, providing "requestCode"
     * as an argument.
     */
    public static NoLocationDialogFragment newInstance(int requestCode) {
        NoLocationDialogFragment fragment = new NoLocationDialogFragment();

        Bundle args = new Bundle();
        // The request code is kept in the arguments so that it comes back when Android recreates
        // the fragment.
        args.putInt(AbstractDialogFragment.Companion.getKEY_REQUEST_CODE(), requestCode);
        fragment.setArguments(args);

        return fragment;
    }

    //region: activity and fragment lifecycle

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // create dialog

        AlertDialog.Builder builder = new AlertDialog.Builder(requireContext(),
                android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        builder.setTitle(R.string.no_location_title);
        builder.setMessage(R.string.no_location_message);
        builder.setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // User cancelled the dialog
                setResultCode(DialogFragmentCallback.Companion.getRESULT_CANCEL());
                // The cancel result code is set before dismiss, so it is already in place when the
                // fragment closes.
                dismiss();
            }
        });
        builder.setPositiveButton(R.string.settings, new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int id) {
                // open settings
                setResultCode(DialogFragmentCallback.Companion.getRESULT_OK());
                // The result code is set first; openLocationSourceSettings may then start no
                // activity at all, and the OK result still stands.
                openLocationSourceSettings();
            }
        });
        // Create the AlertDialog object and return it
        final AlertDialog dialog = builder.create();

        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface dialogInterface) {
                Context context = getContext();

                // getContext is null once the fragment is no longer attached; in that case both
                // buttons keep their default colors.
                if (context != null) {
                    dialog.getButton(AlertDialog.BUTTON_POSITIVE)
                            .setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                    dialog.getButton(AlertDialog.BUTTON_NEGATIVE)
                            .setTextColor(ContextCompat.getColor(context, R.color.colorAccent));
                }
            }
        });

        return dialog;
    }

    //endregion

    //region: own methods

    public void openLocationSourceSettings() {
        Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
        // requireContext throws if the fragment is not attached when the button is pressed.
        // resolveActivity returns null when no app handles the location settings action, and then
        // nothing is launched.
        ComponentName info = intent.resolveActivity(requireContext().getPackageManager());
        if (info != null) {
            startActivity(intent);
        }
    }

    //endregion
}
