/*
 * Click listener for the tools fragment whose action is picked by the type given at construction.
 * Both branches call S on the fragment's manager before posting an event on the default bus.
 */
package app.editor;

import android.view.View;

import app.wrapper.EventBus;

public final class ClickHandler implements View.OnClickListener {

    public final int type;
    public final ToolsFragment fragment;

    @Override
    public final void onClick(View view) {
        // Only 0 takes the color-cancel path; every other value, negatives included, posts
        // CloseEvent.
        switch (this.type) {
            case 0:
                this.fragment.requireFragmentManager().S();
                EventBus.getDefault().post(new ColorCancelEvent());
                break;
            default:
                this.fragment.requireFragmentManager().S();
                EventBus.getDefault().post(new CloseEvent());
                break;
        }
    }

    public ClickHandler(ToolsFragment toolsFragment, int i) {
        this.type = i;
        this.fragment = toolsFragment;
    }
}
