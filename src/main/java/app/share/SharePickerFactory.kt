/*
 * Builds a ShareFragment whose arguments carry the request code and uri under the keys
 * "request_code" and "uri".
 */
package app.share

import android.net.Uri
import android.os.Bundle

object SharePickerFactory {
    fun newInstance(uri: Uri, requestCode: Int): ShareFragment {
        return ShareFragment().apply {
            this.arguments = Bundle().apply {
                putInt("request_code", requestCode)
                putParcelable("uri", uri)
            }
        }
    }
}
