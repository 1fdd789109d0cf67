/*
 * Drives a progress dialog fragment through the FragmentManager, tagged with the fragment class's
 * name so later callbacks can find it by that tag. onPreExecute adds a new fragment, onProgress
 * posts a text update to the main thread, and onPostExecute and onError detach the fragment.
 * onError also shows the map's "message" as a short toast. Every callback skips its fragment work
 * once the manager's state has been saved, so no transaction is committed after that point.
 */
package mobi.cylerix.photoplace.presentation.ui.listeners;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import java.util.Map;

import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment;
import mobi.cylerix.photoplace.presentation.ui.dialogs.SnapseedProgressDialogFragment;

public class SnapseedProgressDialogAsyncTaskListener implements AsyncTaskListener {

    private final Context context;
    private final FragmentManager fragmentManager;
    /**
     * Main-looper handler, so the lookup, the text update and the toast run on the UI thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public SnapseedProgressDialogAsyncTaskListener(Context context, FragmentManager fragmentManager) {
        this.context = context;
        this.fragmentManager = fragmentManager;
    }


    @Override
    public void onPreExecute(final Map<String, Object> data) {

        // Added with a tag but no container view, so the lookups below find it only by that tag.
        AbstractDialogFragment fragment = SnapseedProgressDialogFragment.newInstance(0);

        // Committing after state is saved would throw IllegalStateException, so the add is skipped
        // and no dialog appears in that case.
        if (!fragmentManager.isStateSaved()) {
            fragmentManager.beginTransaction()
                    .add(fragment, SnapseedProgressDialogFragment.class.getName())
                    .commit();
        }
    }

    @Override
    public void onProgress(final Map<String, Object> data) {


        if (!fragmentManager.isStateSaved()) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Runs the pending add from onPreExecute first, so the tag lookup finds the
                    // fragment even if that commit has not executed yet.
                    fragmentManager.executePendingTransactions();

                    Fragment fragment = fragmentManager.
                            findFragmentByTag(SnapseedProgressDialogFragment.class.getName());

                    // The message must be a String or absent; an absent key passes null to
                    // setText, and a wrong type fails the cast.
                    if (fragment instanceof SnapseedProgressDialogFragment) {
                        ((SnapseedProgressDialogFragment) fragment).setText((String) data.get("message"));
                    }
                }
            });
        }
    }

    @Override
    public void onPostExecute(final Map<String, Object> data) {


        if (!fragmentManager.isStateSaved()) {
            Fragment fragment = fragmentManager
                    .findFragmentByTag(SnapseedProgressDialogFragment.class.getName());
            // Detach keeps the fragment registered under its tag, and the isDetached check avoids
            // committing a second detach for an already detached fragment.
            if (fragment != null && !fragment.isDetached()) {
                fragmentManager.beginTransaction()
                        .detach(fragment)
                        .commit();
            }
        }


    }

    @Override
    public void onError(final Map<String, Object> data) {

        if (!fragmentManager.isStateSaved()) {
            Fragment fragment = fragmentManager
                    .findFragmentByTag(SnapseedProgressDialogFragment.class.getName());

            // Same detach as on completion, so a task that fails hides the dialog the same way.
            if (fragment != null && !fragment.isDetached()) {
                fragmentManager.beginTransaction()
                        .detach(fragment)
                        .commit();
            }
            // Sits inside the saved-state check, so after state is saved the error toast is not
            // shown either.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, String.valueOf(data.get("message")), Toast.LENGTH_SHORT).show();
                }
            });
        }
    }
}
