/*
 * Callback contract for a background task's lifecycle, each stage receiving a string-keyed map of
 * values.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

import java.util.Map;

public interface AsyncTaskListener {

    void onPreExecute(Map<String, Object> data);
    void onProgress(Map<String, Object> data);
    void onPostExecute(Map<String, Object> data);
    void onError(Map<String, Object> data);
}
