package mobi.cylerix.commonandroid.tools;

import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Walks view hierarchies.
 */
public final class ViewTools {

    public interface ViewVisitor {
        void visitView(View view);
    }

    private ViewTools() {
    }

    /**
     * Visits the view, then each of its descendants depth-first, parents before children. A null
     * view visits nothing.
     */
    public static void visitViewRecursively(View view, ViewVisitor visitor) {
        // A null child of a group also ends here and is skipped.
        if (view == null) {
            return;
        }
        visitor.visitView(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // The child count is read again on every pass. Children added to or removed from this
            // group during the loop change what is visited.
            for (int i = 0; i < group.getChildCount(); i++) {
                visitViewRecursively(group.getChildAt(i), visitor);
            }
        }
    }

    /**
     * @return the class names of the view and of all its descendants, in visiting order.
     */
    public static List<String> getClassNameList(View view) {
        final List<String> names = new ArrayList<>();
        // Names are fully qualified, from getName. A null view gives an empty list.
        visitViewRecursively(view, v -> names.add(v.getClass().getName()));
        return names;
    }
}
