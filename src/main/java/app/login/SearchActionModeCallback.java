/*
 * Action mode callback that never lets an action mode start. onCreateActionMode returns false,
 * which cancels the mode. Item clicks report handled, and preparing reports no change.
 */
package app.login;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;

public final class SearchActionModeCallback implements ActionMode.Callback {
    @Override
    public final boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
        return true;
    }

    @Override
    public final boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }

    @Override
    public final void onDestroyActionMode(ActionMode actionMode) {
    }

    @Override
    public final boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
        return false;
    }
}
