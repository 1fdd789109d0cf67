/*
 * Handles a dialog button click according to the type code. Type 0 resets an EditorFragment,
 * refetches its data and reopens the editor through the event bus; any other type finishes an
 * EmailLinkCatcherActivity, with which as the result. The target is cast to the class its type
 * expects, so a mismatched pair throws ClassCastException.
 */
package app.ui

import android.content.DialogInterface
import app.events.EditorMode
import app.events.EditorOpenEvent
import app.location.GeoPoint
import app.location.supportedLanguages
import com.firebase.ui.auth.ui.email.EmailLinkCatcherActivity
import java.util.Locale
import app.wrapper.EventBus

class DialogClickListener(
    private val target: Any,
    private val which: Int,
    private val type: Int
) : DialogInterface.OnClickListener {
    override fun onClick(di: DialogInterface, i: Int) {
        when (type) {
            0 -> {
                di.dismiss()
                (target as EditorFragment).run {
                    dataViewModel.skinsSource.reload()
                    // Data is fetched again only when a last location exists; the resets below run
                    // either way.
                    locationManager.lastLocation()?.let {
                        val point = GeoPoint(it.latitude, it.longitude)
                        dataViewModel.run {
                            val language = Locale.getDefault().language.lowercase(Locale.ROOT)
                            // The device language is lowercased and used only if
                            // supportedLanguages contains it, otherwise "en" is sent, e.g. a
                            // locale reporting "xx" fetches in "en".
                            fetchForLanguage(
                                "default",
                                it.latitude, it.longitude,
                                if (!supportedLanguages.contains(language)) "en" else language
                            )
                            fetch("default", it.latitude, it.longitude)
                        }
                    }
                    cameraState.reset()
                    editorViewModel.resetAll()
                    stickerManager.removeAll()
                    session.clear()
                    // which 2 reopens the editor in SOCIAL mode and any other value in CAMERA
                    // mode, both with the true flag.
                    EventBus.getDefault().post(
                        if (which == 2) EditorOpenEvent(EditorMode.SOCIAL, true)
                        else EditorOpenEvent(EditorMode.CAMERA, true)
                    )
                }
                Unit
            }

            else -> (target as EmailLinkCatcherActivity).finish(which, null)
        }
    }
}
