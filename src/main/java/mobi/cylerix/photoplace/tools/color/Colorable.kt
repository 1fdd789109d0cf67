/*
 * A view that can be tinted with a color and reset. It is Serializable so that lists of them can
 * be saved in a Bundle.
 */
package mobi.cylerix.photoplace.tools.color

import android.view.View

import java.io.Serializable

interface Colorable : Serializable {

    fun color(color: Int, root: View)

    fun restoreInitialValues(root: View)

}
