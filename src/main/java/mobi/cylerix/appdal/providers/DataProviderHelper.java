package mobi.cylerix.appdal.providers;

import android.view.View;
import android.view.ViewGroup;

public class DataProviderHelper {
    /**
     * Binds the view and then every descendant depth-first, parent before children.
     */
    public static void bindRecursive(View view) {
        bind(view);

        if (view instanceof ViewGroup) {
            ViewGroup node = (ViewGroup) view;
            for (int i = 0, j = node.getChildCount(); i < j; i++) {
                bindRecursive(node.getChildAt(i));
            }
        }
    }

    public static void bind(Object o) {
    }

    public static void unbind(Object o) {
    }
}
