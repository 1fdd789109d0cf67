/*
 * Stores a view id and looks up the typed view under the given root on each call, returning null
 * when no view has that id.
 */
package mobi.cylerix.photoplace.tools.color

import android.view.View

abstract class AbstractColorable<T : View>(protected val id: Int) : Colorable {

    protected fun findView(root: View): T? {
        return root.findViewById(id)
    }

}
