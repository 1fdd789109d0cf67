/*
 * Lets a fragment report a tagged action with optional Bundle data.
 */
package mobi.cylerix.photoplace.base

import android.os.Bundle

interface FragmentCallback {
    fun onActionPerformed(tag: String, bundle: Bundle?)
}
