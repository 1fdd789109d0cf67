/*
 * Handles a back press for the tools fragment just as ClickHandler type 0 does. It calls S on the
 * fragment's manager and then posts a ColorCancelEvent on the default bus.
 */
package app.editor;

import app.backstack.BackStackPressedListener;
import app.wrapper.EventBus;

public final class BackPressedHandler implements BackStackPressedListener {

    public final ToolsFragment fragment;

    @Override
    public final void onBackPressed() {
        // requireFragmentManager throws IllegalStateException if the fragment is not attached to a
        // manager, so no event is posted in that case.
        this.fragment.requireFragmentManager().S();
        EventBus.getDefault().post(new ColorCancelEvent());
    }

    public BackPressedHandler(ToolsFragment toolsFragment) {
        this.fragment = toolsFragment;
    }
}
