package mobi.cylerix.photoplace.presentation.ui.controller;

import android.view.View;

import java.util.Map;

/**
 * Controller of an overlay page's layout. The pager builds one per bind (by class name, with this
 * plain one when none is named), gives it the page's arguments and then its view; subclasses
 * animate or fill the view in setView.
 */
public class LayoutController {

    /**
     * Null until setArguments; the pager sets it before setView, so subclasses can read it there.
     */
    protected Map<String, Object> arguments;

    public void setArguments(Map<String, Object> arguments) {
        this.arguments = arguments;
    }

    public void setView(View view) {
    }
}
