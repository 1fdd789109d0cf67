/*
 * Reports task progress and completion as toasts carrying the map's "message" value, and does
 * nothing at the start and error stages.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

import android.app.Activity;

import java.util.Map;

import mobi.cylerix.photoplace.util.Toasts;

public class ToastAsyncTaskListener implements AsyncTaskListener {

    private final Activity activity;

    public ToastAsyncTaskListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPreExecute(Map<String, Object> data) {
    }

    @Override
    public void onProgress(Map<String, Object> data) {
        // String.valueOf renders a missing "message" key as the text "null", so a toast is still
        // shown.
        Toasts.showOnCurrentThread(activity, String.valueOf(data.get("message")));
    }

    @Override
    public void onPostExecute(Map<String, Object> data) {
        Toasts.showOnCurrentThread(activity, String.valueOf(data.get("message")));
    }

    @Override
    public void onError(Map<String, Object> data) {
    }
}
