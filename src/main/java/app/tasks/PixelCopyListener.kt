/*
 * Forwards a PixelCopy result, together with the stored scope and handler, to the static y9_2.a.
 */
package app.tasks

import android.view.PixelCopy
import com.inmobi.media.y9_2
import kotlin.jvm.internal.C_2

class PixelCopyListener(
    val scope: C_2, val handler: y9_2
) : PixelCopy.OnPixelCopyFinishedListener {

    override fun onPixelCopyFinished(result: Int) {
        y9_2.a(scope, handler, result)
    }
}
