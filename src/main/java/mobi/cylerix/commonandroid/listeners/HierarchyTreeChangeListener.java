package mobi.cylerix.commonandroid.listeners;

import android.view.View;
import android.view.ViewGroup;

/**
 * Reports views added to or removed from a whole view tree, not only the direct children of the
 * group it is set on: it sets itself on every view group that is added, and reports the views that
 * an added or removed group already holds, parents before children.
 */
public class HierarchyTreeChangeListener implements ViewGroup.OnHierarchyChangeListener {
    private final ViewGroup.OnHierarchyChangeListener listener;

    public HierarchyTreeChangeListener(ViewGroup.OnHierarchyChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onChildViewAdded(View parent, View child) {
        listener.onChildViewAdded(parent, child);
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            // This replaces any listener the group had, so later changes inside it reach this
            // object.
            group.setOnHierarchyChangeListener(this);
            // Children the group already held were never reported, so they are reported here,
            // recursively.
            for (int i = 0; i < group.getChildCount(); i++) {
                onChildViewAdded(group, group.getChildAt(i));
            }
        }
    }

    @Override
    public void onChildViewRemoved(View parent, View child) {
        if (child instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) child;
            // Cleared before recursing, so the removed subtree stops reporting; any other listener
            // on the group is lost too.
            group.setOnHierarchyChangeListener(null);
            for (int i = 0; i < group.getChildCount(); i++) {
                onChildViewRemoved(group, group.getChildAt(i));
            }
        }
        // On removal the children are reported first and the group last.
        listener.onChildViewRemoved(parent, child);
    }
}
