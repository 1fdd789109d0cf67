/*
 * Handles the back key for two fullscreen dialogs, with kind choosing the behaviour. For the
 * bitmap preview, it recentres a dragged image instead of letting the key through. For the login
 * screen, it either steps the flipper back or clears a visible error state. Returning true
 * consumes the key, so Android's default back handling for the dialog does not run.
 */
package app.login

import android.content.DialogInterface
import android.view.KeyEvent
import app.dialog.FullscreenDialogFragment
import com.google.firebase.auth.FirebaseAuth
import k9.i_2
import mobi.cylerix.photoweather.presentation.ui.customviews.advanced.DraggableBitmapView

/**
 * Kind 0 expects host to be a BitmapPreviewDialog and kind 1 expects a LoginFragment; any other
 * host throws ClassCastException.
 */
class BackKeyListener(@JvmField val host: FullscreenDialogFragment, @JvmField val kind: Int) : DialogInterface.OnKeyListener {
    override fun onKey(di: DialogInterface?, keyCode: Int, event: KeyEvent): Boolean {
        when (kind) {
            0 -> {
                var z = false
                // back key pressed down
                if (keyCode == 4 && event.action == 0) {
                    val binding = (host as BitmapPreviewDialog).binding
                    if (binding != null) {
                        val v = binding.bitmapView as DraggableBitmapView
                        val d = v.image
                        // Only an image that is loaded and has been dragged is reset. Otherwise z
                        // stays false and the key falls through.
                        if (d != null && v.moved) {
                            val g1 = v.imageRect
                            g1.set(0.0f, 0.0f, d.width.toFloat(), d.height.toFloat())
                            val centerX = v.measuredWidth / 2.0f
                            val centerY = v.measuredHeight / 2.0f
                            // For example, a 200x100 image in a 400x300 view starts at
                            // (0,0,200,100) and is offset by (100,100), giving (100,100,300,200),
                            // which is centred.
                            g1.offset(centerX - d.width / 2.0f, centerY - d.height / 2.0f)
                            // Clearing moved means a second back press is no longer consumed here.
                            v.moved = false
                            v.invalidate()
                            z = true
                        }
                    }
                }
                return z
            }
            else -> {
                var z = false
                // back key pressed down
                if (keyCode == 4 && event.action == 0) {
                    val login = (host as LoginFragment)
                    val v = login.binding?.flipper?.currentView
                    // A null current view counts as not being on that page. In that case the key
                    // is handled only when the error layout exists and is VISIBLE (0).
                    if (v == null || v.id != 2131362808) {
                        // With no binding the key is not consumed.
                        val b = login.binding ?: return z
                        val l = b.errorLayout
                        if (l == null || l.getVisibility() != 0) {
                            return z
                        }
                        // Empties all three inputs, hides the progress and error views (8 is
                        // GONE), shows both panels again and resets the submit text.
                        b.emailField?.setText(null)
                        b.passwordField?.setText(null)
                        b.nameField?.setText(null)
                        b.progressPanel?.setVisibility(8)
                        b.errorLayout?.setVisibility(8)
                        b.signInPanel?.setVisibility(0)
                        b.registerPanel?.setVisibility(0)
                        b.submitButton?.setText(2131952287)
                    } else {
                        // Flips back first. The animations set afterwards apply only to later
                        // flips.
                        login.binding?.flipper?.let { child ->
                            child.showPrevious()
                            child.setInAnimation(child.context, 2130772060)
                            child.setOutAnimation(child.context, 2130772034)
                        }
                        login.googleClient.revokeAccess()
                        // Calls g on the "social" FirebaseAuth instance and on the default one.
                        FirebaseAuth.getInstance(i_2.e("social")).g()
                        FirebaseAuth.getInstance().g()
                    }
                    // Both the flip and the error reset consume the key.
                    z = true
                }
                return z
            }
        }
    }
}
