/*
 * Shows a non-cancelable progress dialog while a task runs, taking its title and message from the
 * map's "title" and "message" keys, updates the message on progress, and dismisses it on
 * completion or error. The dialog field is shared state, so onPreExecute must run first, and later
 * calls leave the dialog alone while it is null. On error the message is also shown as a short
 * toast posted to the main thread.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import java.util.Map;

public class ProgressDialogAsyncTaskListener implements AsyncTaskListener {

    private final Context context;
    private ProgressDialog dialog;
    /**
     * Bound to the main looper, so the error toast runs on the UI thread whichever thread calls
     * onError.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ProgressDialogAsyncTaskListener(Context context) {
        this.context = context;
    }

    @Override
    public void onPreExecute(final Map<String, Object> data) {
        // String.valueOf turns a missing "title" or "message" key into the text "null" rather than
        // failing.
        dialog = new ProgressDialog(context, android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth);
        dialog.setTitle(String.valueOf(data.get("title")));
        dialog.setMessage(String.valueOf(data.get("message")));
        dialog.setCancelable(false);
        dialog.show();
    }

    @Override
    public void onProgress(final Map<String, Object> data) {
        if (dialog != null) {
            dialog.setMessage(String.valueOf(data.get("message")));
        }
    }

    @Override
    public void onPostExecute(final Map<String, Object> data) {
        if (dialog != null) {
            dialog.dismiss();
            // Cleared after dismissal so a later completion or error call does not dismiss the
            // same dialog again.
            dialog = null;
        }
    }

    @Override
    public void onError(final Map<String, Object> data) {
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        // Posted even when no dialog was showing, so an error before onPreExecute still reports
        // its message.
        handler.post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(context, String.valueOf(data.get("message")), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
