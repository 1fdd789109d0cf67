/*
 * Implements many callback interfaces in one class, so a single object can serve as any of them.
 * The constructor's kind picks which branch runs in methods that several interfaces share, and
 * target is cast to whatever type that branch needs. Camera callbacks chain futures, completers
 * and timeouts. Activity-result callbacks handle a picked image, a Google sign-in result or an
 * engagement dialog. The menu callback gathers an entry's visible fields into a bundle and starts
 * a save task. A kind paired with the wrong target type fails with a ClassCastException at the
 * cast, not at construction.
 */
package app.core

import A7.c_2

import E3.G_2

import I.i0_2
import I.j0_2

import L.g_2

import a2.i_2
import a2.j_2

import actions.PendingAction

import android.net.Uri
import android.os.Bundle
import android.view.MenuItem

import apptentive.com.android.feedback.Apptentive

import c9.K_2
import c9.e0_2

import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth

import data.AuthResultListener

import entry.EntryDetailsFragment
import entry.SaveEntryTask

import fa.A_2

import j3.F_2
import j3.I_2
import j3.n

import java.nio.charset.StandardCharsets
import java.util.concurrent.TimeUnit

import kotlin.jvm.internal.Ref

import m3.h_2
import m3.p_2

import main.MainScreen

import n3.r_2

import nd.F0_2
import nd.O_2

import okhttp3.EventListener

import firebase.d_2

import s.W0_2

import ui.BackgroundEditorFragment
import ui.BackgroundPreviewDialog
import ui.LoginActivity

import v3.m_2
import v3.t_2
import v3.u_2

import x9.N_2
import x9.f_2

import z.B_2
import z.C_2
import z.E_2
import z.d0_2
import z.u0_2
import z.x_2
import z.z_2

import z3.e_2
import z3.k_2

// Dispatches many unrelated callbacks; [kind] selects the behaviour and [target] is the object acted on.
class CallbackDispatcher(@JvmField val target: Any?, @JvmField val kind: Int) :
    EventListener.Factory, r_2, h_2, j.b, t_2, j_2,
    c_2, P4.j_2, W0_2, M.a_2,
    i0_2, k_2,
    Continuation<Any?, Any?> {

    // The second argument is not used.
    constructor(kind: Int, unused: Any?, target: Any?) : this(target, kind)

    override fun D() {
        (target as x7.b).J()
    }

    /**
     * Returns 1 only when the codec's b_3 equals the format's n or the value u_2.b derives from
     * the format, and both c and d accept the format; any other case gives 0.
     */
    override fun a(o: Any?): Int {
        val codecInfo = o as m_2
        val format = target as n
        val mimeType = codecInfo.b_3
        return if ((mimeType == format.n || mimeType == u_2.b(format)) &&
            codecInfo.c(format, false) && codecInfo.d(format)
        ) {
            1
        } else {
            0
        }
    }

    override fun apply(input: Any?): g9.b {
        val mayMoveOnNext = input as Boolean?
        val aeModeLockedFuture = target as C_2
        // Only true goes on to wait; null and false both return M.m_2.c at once.
        if (mayMoveOnNext == true) {
            val waitNanos = aeModeLockedFuture.g
            val checker = d_2(13)
            // toMillis truncates, so 1,500,000,000 ns gives 1500 ms while 999,999 ns gives 0.
            val timeoutMillis = TimeUnit.NANOSECONDS.toMillis(waitNanos)
            val listener = E_2(checker)
            val cameraControl = aeModeLockedFuture.d
            // The listener is registered first, and the removal task is attached to its future on
            // the control's executor c, so it runs once the future finishes.
            cameraControl.m(listener)
            val removal = r3.j_2(21, cameraControl, listener)
            val future = listener.b
            future.b.addListener(removal, cameraControl.c)
            // Wraps the listener's future with the target's c and the millisecond timeout before
            // returning it.
            return g_2.p(B9.a_2(future, aeModeLockedFuture.c, timeoutMillis, 1))
        }
        return M.m_2.c
    }

    /**
     * Each branch starts work tied to the given completer and returns a text label for it; any
     * kind not listed falls through to the precapture branch at the end.
     */
    override fun b(maybeCompleter: i_2): Any? {
        when (kind) {
            12 -> {
                val deferred: F0_2 = target as O_2
                // Completion of the deferred is forwarded to the completer through the registered
                // handler.
                deferred.invokeOnCompletion(t0.i0_2(11, maybeCompleter, deferred))
                return "Deferred.asListenableFuture"
            }

            19 -> {
                val cameraControl = target as z.j_2
                cameraControl.c.execute(r3.j_2(14, cameraControl, maybeCompleter))
                return "updateSessionConfigAsync"
            }

            21 -> {
                val clazz = target as x_2
                clazz.a.h.e(maybeCompleter)
                clazz.b_3.b_3 = true
                return "AePreCapture"
            }

            22 -> {
                (target as z_2).b_3.i.c()
                // Completes the completer with null right after the target's c() call, so this
                // future finishes at once.
                maybeCompleter.b(null)
                return "invokePostCaptureFuture"
            }

            23 -> {
                val callback = B_2(maybeCompleter, 0)
                (target as I.O_2).b(callback)
                return "submitStillCapture"
            }

            25 -> {
                (target as E_2).a = maybeCompleter
                return "waitFor3AResult"
            }
        }
        // Default for every kind not matched above.
        val precapture = target as d0_2
        precapture.b_3.execute(r3.j_2(22, precapture, maybeCompleter))
        return "triggerAePrecapture"
    }

    override fun c(
        hdrRequestSequenceId: Long,
        previousSessionStatus: p_2
    ) {
        E3.b.d(
            hdrRequestSequenceId,
            previousSessionStatus,
            (target as A_2).b_3 as Array<G_2>
        )
    }

    override fun d(
        maxSize: Int,
        outputSurface: j3.O_2,
        addIndexToFirstProcessor: IntArray
    ): e0_2 {
        val builder = K_2.k()
        val cis = outputSurface
        val imageCaptureProcessorEffectId = addIndexToFirstProcessor
        val captureNode = target as z3.h_2
        // Builds one element per index from 0 up to cis.a, pairing index i with
        // addIndexToFirstProcessor[i]; the array needs at least cis.a entries or indexing throws,
        // and cis.a of 0 yields an empty list.
        for (i in 0 until cis.a) {
            builder.a(
                e_2(
                    maxSize,
                    cis,
                    i,
                    captureNode,
                    imageCaptureProcessorEffectId[i]
                )
            )
        }
        return builder.g()
    }

    override fun e() {
        (target as PendingAction).execute()
    }

    /**
     * A non-null image is handed to zslControl.b_3.j; a null image is ignored, and an
     * IllegalStateException while acquiring is logged and swallowed, so no image is passed on.
     */
    override fun h(imageReader: j0_2) {
        val zslControl = target as u0_2
        try {
            val imagex = imageReader.c()
            if (imagex != null) {
                zslControl.b_3.j(imagex)
                return
            }
        } catch (e: IllegalStateException) {
            k9.b.i("ZslControlImpl", "Failed to acquire latest image IllegalStateException = ${e.message}")
        }
    }

    /**
     * Kinds 2, 3, 4, 5 and 7 pass or assign the target; any other kind adds the target's g and e
     * to args.y and args.z, so y=10 with g=3 becomes 13.
     */
    override fun invoke(p1: Any?) {
        when (kind) {
            2 -> {
                (p1 as I_2).y(target as j3.A_2)
                return
            }

            3 -> {
                (p1 as I_2).n(target as l3.c_2)
                return
            }

            4 -> {
                (p1 as I_2).y((target as q3.x_2).a.L)
                return
            }

            5 -> {
                (p1 as I_2).u(target as j3.C_2)
                return
            }

            7 -> {
                (p1 as r3.l_2).o = target as F_2
                return
            }

            else -> {
                val args = p1 as r3.l_2
                val counters = target as q3.e_2
                args.y = args.y + counters.g
                args.z = args.z + counters.e
                return
            }
        }
    }

    /**
     * Kind 9 records subscription state and engages a dialog, kind 15 previews a picked image, and
     * every other kind handles a Google sign-in result.
     */
    override fun onActivityResult(p1: Any?) {
        when (kind) {
            9 -> {
                val screen = target as MainScreen
                // The subscription value is recorded before the engage call so it is set when that
                // event is sent.
                Apptentive.addCustomDeviceData("subscriber", screen.billingRepository.isSubscriber())
                Apptentive.engage(
                    "engage_love_dialog",
                    null,
                    apptentive.com.android.feedback.notifications.a_2(screen, 2)
                )
                return
            }

            15 -> {
                // A null uri, when nothing was picked, does nothing.
                val uri = p1 as Uri?
                if (uri != null) {
                    val backgroundEditor = target as BackgroundEditorFragment
                    // Showing a dialog after state is saved throws, so the preview is shown only
                    // while the fragment is attached and its state is not saved.
                    if (backgroundEditor.isAdded && !backgroundEditor.isStateSaved) {
                        val args = Bundle()
                        args.putInt("request_code", 14)
                        args.putParcelable("uri", uri)
                        val backgroundPreviewDialog = BackgroundPreviewDialog()
                        backgroundPreviewDialog.arguments = args
                        backgroundPreviewDialog.show(
                            backgroundEditor.parentFragmentManager,
                            BackgroundPreviewDialog::class.java.name
                        )
                    }
                }
                return
            }

            else -> {
                val result = p1 as j.a_2
                val task = GoogleSignIn.getSignedInAccountFromIntent(result.b)
                val loginActivity = target as LoginActivity
                // A failed task goes to onLoginFailed with its exception; a successful task with a
                // null account does nothing.
                if (task.isSuccessful) {
                    val account = task.result
                    if (account != null) {
                        // The credential is built from the account's id token alone.
                        val authCredential = w9.t_2(account.idToken, null)
                        val userx = FirebaseAuth.getInstance(k9.i_2.e("social")).f
                        val providerData = if (userx != null) (userx as f_2).e else null
                        // Without provider data, or when Google is already linked, sign in; otherwise link Google to the current user.
                        if (providerData == null || providerData.any { (it as w9.H_2).m() == "google.com" }) {
                            FirebaseAuth.getInstance(k9.i_2.e("social"))
                                .f(authCredential)
                                .addOnCompleteListener(
                                    AuthResultListener(19, loginActivity, authCredential)
                                )
                        } else {
                            FirebaseAuth.getInstance(k9.i_2.e("social")).f
                                ?.z(authCredential)
                                ?.addOnCompleteListener(
                                    AuthResultListener(20, loginActivity, authCredential)
                                )
                        }
                    }
                } else loginActivity.onLoginFailed("Google login error", task.exception)
                return
            }
        }
    }

    /**
     * Only the one menu id is handled; any other item returns false so it is left to other
     * handlers.
     */
    override fun onMenuItemClick(item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId != 2131361873) {
            return false
        }
        val fragment = target as EntryDetailsFragment
        fragment.resultCode = -1
        val bundle = Bundle()
        // Each optional field goes into the bundle only when its container is visible (visibility
        // 0); hidden fields are left out.
        if (fragment.binding?.temperatureContainer?.visibility == 0) {
            // A field that is empty or not a whole number leaves the temperature out.
            val temperature = fragment.binding?.temperatureInput?.text.toString().toIntOrNull()
            if (temperature != null) bundle.putInt("temperature", temperature)
        }
        if (fragment.binding?.weatherContainer?.visibility == 0) {
            val adapter = fragment.weatherAdapter
            val option = if (adapter != null) {
                // A null selected id falls back to index 0; an id past the end of items throws.
                adapter.items[fragment.binding?.weatherSpinner?.selectedItemId?.toInt() ?: 0]
            } else {
                null
            }
            // With no adapter the weather key is stored as null.
            bundle.putString("weather", option?.key)
        }
        if (fragment.binding?.locationContainer?.visibility == 0) {
            bundle.putString("location", fragment.binding?.locationInput?.text.toString())
        }
        val position = fragment.position
        if (position != null) {
            bundle.putParcelable("position", position)
        }
        val secondaryPosition = fragment.secondaryPosition
        if (secondaryPosition != null) {
            bundle.putParcelable("secondary_position", secondaryPosition)
        }
        if (fragment.binding?.textContainer?.visibility == 0) {
            bundle.putString("text", fragment.binding?.textInput?.text.toString())
        }
        if (fragment.binding?.emojiContainer?.visibility == 0) {
            bundle.putString("emoji_text", fragment.binding?.emojiInput?.text.toString())
        }
        // The result bundle is set on the fragment before the save task starts.
        fragment.resultData = bundle
        // The values are held in Ref objects so SaveEntryTask gets the converted location and
        // text.
        val location = Ref.ObjectRef<String>()
        val text = Ref.ObjectRef<String>()
        try {
            val bytes = fragment.binding?.locationInput?.text.toString().toByteArray(Charsets.UTF_8)
            val charset = StandardCharsets.UTF_8
            location.element = String(bytes, charset)
            val textBytes = fragment.binding?.textInput?.text.toString().toByteArray(Charsets.UTF_8)
            text.element = String(textBytes, charset)
        } catch (e: UnsupportedOperationException) {
            // On that exception the raw field text is used instead of the converted copy.
            location.element = fragment.binding?.locationInput?.text.toString()
            text.element = fragment.binding?.textInput?.text.toString()
        }
        // Starts SaveEntryTask with the text and location refs; returning true marks the click as
        // handled.
        nd.K_2.v(c3.O_2.g(fragment), null, null, SaveEntryTask(text, fragment, location, null), 3)
        return true
    }

    /**
     * On success the result's a.z is applied to the target; on failure the failed task itself is
     * returned as the result.
     */
    override fun then(task: Task<Any?>): Any? {
        return if (task.isSuccessful) {
            (task.result as N_2).a.z(target as w9.c_2)
        } else task
    }
}
