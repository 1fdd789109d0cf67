/*
 * Gathers four unrelated callbacks in one class that keeps three untyped slots, first, second and
 * third, which each interface method reads differently. a passes two entries to db.Q, apply opens
 * a camera capture session under the session lock, d builds one z3.j_2 per group position, and
 * onActivityResult turns a Google sign-in result into a FirebaseAuth sign-in. Each method casts
 * the slots to the types it needs, so an instance only suits the method whose objects it was built
 * with.
 */
package app.login

import I.N0_2
import I.T0_2
import android.hardware.camera2.CameraAccessException
import android.hardware.camera2.CameraDevice
import android.hardware.camera2.CaptureRequest
import android.hardware.camera2.params.InputConfiguration
import android.os.Build
import android.util.ArrayMap
import android.view.Surface
import callbacks.TaskResultHandler
import com.google.android.gms.auth.api.signin.GoogleSignIn
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.tasks.Task
import com.google.firebase.auth.FirebaseAuth
import java.util.Arrays
import java.util.concurrent.CancellationException

class AuthCallbacks : ba.I_2, j.b, M.a_2, z3.k_2 {

    val first: Any?
    val second: Any?
    val third: Any?

    constructor(first: Any?, second: Any?, third: Any?) {
        this.first = first
        this.second = second
        this.third = third
    }

    /**
     * The second argument lands in third and the third argument in second; d passes them on in
     * that order, third then second, to z3.j_2.
     */
    constructor(parameters: z3.h_2, third: String?, second: String?) {
        this.first = parameters
        this.third = third
        this.second = second
    }

    /**
     * Calls db.Q twice. The first call uses a reference built from the user id user.b.a and the
     * map in second. The second uses a reference built from the string in third and a one-entry
     * ownerId map holding the same id. Returns the db it was given.
     */
    override fun a(db: s5.l_2): s5.l_2 {
        val collection = com.bumptech.glide.c_2.n()
        val user = first as x9.f_2
        db.Q(collection.n(user.b.a), second as LinkedHashMap<*, *>)
        val document = com.bumptech.glide.c_2.m().n(third as String)
        val ownerId = user.b.a
        db.Q(document, mapOf(Pair("ownerId", ownerId)))
        return db
    }

    /**
     * The state code from z.q_2.o(session.i) picks the outcome: 2 opens the session, 0, 1 and 4
     * give an IllegalStateException, and any other value gives a CancellationException, each
     * returned through M.m_2 rather than thrown. For example, 3 passes the first test, is neither
     * 2 nor 4, and gets the cancellation.
     */
    override fun apply(o: Any?): g9.b {
        val session = first as z.X_2
        val sessionConfig = second as N0_2
        val cameraDevice = third as CameraDevice
        val surfaces = o as List<*>

        // Reading, checking and advancing session.i and refilling session.g all happen under
        // session.a, so other code synchronized on it sees neither a half-filled map nor state 2
        // after this call has moved on.
        synchronized(session.a) {
            val state = z.q_2.o(session.i)
            if (state != 0 && state != 1) {
                if (state == 2) {
                    // Surfaces pair with session.h by position, with surfaces[i] stored under
                    // session.h[i], so the list must not be longer than session.h.
                    session.g.clear()
                    for (index in 0 until surfaces.size) {
                        session.g.put(session.h.get(index) as I.Y_2, surfaces.get(index) as Surface)
                    }
                    // State 4 is set before opening, so a repeated call lands in the state 4
                    // branch and fails instead of opening twice.
                    session.i = 4
                    k9.b.g("CaptureSession", "Opening capture session.")
                    val sessionStateCallback = session.c
                    val configCallbacks = sessionConfig.d
                    val callbacks = Arrays.asList<z.l0>(sessionStateCallback, z.W_2(configCallbacks, 1))
                    val combinedCallback = z.W_2(callbacks, 2)
                    val configOption = y.a_2.c
                    val captureConfig = sessionConfig.g
                    val implementationOptions = captureConfig.b
                    val camera2Config: e6.c_2 = y.a_2(implementationOptions, 9)
                    val surfaceSet: MutableSet<Any?> = HashSet()
                    I.n0_2.j()
                    val captureCallbacks = ArrayList<Any?>()
                    I.o0_2.a()
                    surfaceSet.addAll(captureConfig.a)
                    val mutableOptions = I.n0_2.k(captureConfig.b)
                    val templateType = captureConfig.c
                    captureCallbacks.addAll(captureConfig.e)
                    val useRepeatingSurface = captureConfig.f
                    val tags = ArrayMap<String, Any?>()
                    val tagBundle = captureConfig.g
                    for (key in tagBundle.a.keys as Set<String>) {
                        tags.put(key, tagBundle.a.get(key))
                    }
                    val mutableTagBundle: T0_2 = I.o0_2(tags)
                    val postviewEnabled = captureConfig.d
                    var outputConfigurationMap: Map<*, *> = HashMap<Any?, Any?>()
                    // Prebuilt output configurations are only looked up when session.r is set on
                    // API 35 or later; otherwise every output is built by session.m.
                    if (session.r && Build.VERSION.SDK_INT >= 35) {
                        outputConfigurationMap = z.X_2.k(z.X_2.o(sessionConfig.a), session.g)
                    }
                    val outputConfigurations = ArrayList<Any?>()
                    val physicalCameraIdOption = y.a_2.h
                    val physicalCameraId =
                        (camera2Config.b_3 as I.T_2).f(physicalCameraIdOption, null) as String?

                    for (outputSpec in sessionConfig.a as ArrayList<I.j_2>) {
                        var outputConfiguration: B.i_2?
                        if (session.r && Build.VERSION.SDK_INT >= 35) {
                            outputConfiguration = outputConfigurationMap.get(outputSpec) as B.i_2?
                        } else {
                            outputConfiguration = null
                        }
                        // With no prebuilt entry, session.m builds one from session.g, and a Long
                        // stored in session.l under outputSpec.a is applied to it when present.
                        if (outputConfiguration == null) {
                            outputConfiguration = session.m(outputSpec, session.g, physicalCameraId)
                            if (session.l.containsKey(outputSpec.a)) {
                                val longValue = session.l.get(outputSpec.a) as Long
                                outputConfiguration.a.j(longValue)
                            }
                        }
                        outputConfigurations.add(outputConfiguration)
                    }
                    val outputList = z.X_2.n(outputConfigurations)
                    val opener = session.d
                    val sessionType = sessionConfig.h
                    opener.f = combinedCallback
                    val stateCallback = z.N_2(opener, 1)
                    val executor = opener.d
                    val sessionConfiguration = B.t_2(sessionType, outputList, executor, stateCallback)
                    // The input configuration is attached only when the template value, the one
                    // held in templateType, is 5 and sessionConfig.i is not null.
                    if (sessionConfig.g.c == 5) {
                        val inputConfiguration: InputConfiguration? = sessionConfig.i
                        if (inputConfiguration != null) {
                            val inputConfigurationCompat = B.h_2.a(inputConfiguration)
                            sessionConfiguration.a.h(inputConfigurationCompat)
                        }
                    }
                    // The initial request is built from fresh copies of the surfaces, options,
                    // callbacks and tags. A null request is skipped, and a CameraAccessException
                    // is returned as a failure before the opener runs.
                    try {
                        val defaultOption = I.P_2.i
                        val surfaceList = ArrayList<Any?>(surfaceSet)
                        val options = I.r0_2.c(mutableOptions)
                        val callbackList = ArrayList<Any?>(captureCallbacks)
                        val emptyTagBundle = T0_2.b
                        val tagCopy = ArrayMap<String, Any?>()
                        for (key in mutableTagBundle.a.keys as Set<String>) {
                            tagCopy.put(key, mutableTagBundle.a.get(key))
                        }
                        val tagBundleCopy = T0_2(tagCopy)
                        val request: CaptureRequest? = s5.f_2.k(
                            I.P_2(
                                surfaceList,
                                options,
                                templateType,
                                postviewEnabled,
                                callbackList,
                                useRepeatingSurface,
                                tagBundleCopy,
                                null
                            ),
                            cameraDevice,
                            session.q
                        )
                        if (request != null) {
                            sessionConfiguration.a.g(request)
                        }
                    } catch (e: CameraAccessException) {
                        return M.m_2(e, 1)
                    }
                    return session.d.o(cameraDevice, sessionConfiguration, session.h)
                }
                if (state != 4) {
                    val message = "openCaptureSession() not execute in state: " + z.q_2.q(session.i)
                    return M.m_2(CancellationException(message), 1)
                }
            }
            val message = "openCaptureSession() should not be possible in state: " + z.q_2.q(session.i)
            return M.m_2(IllegalStateException(message), 1)
        }
    }

    /**
     * Reads indices[position] for every position below group.a, so indices needs at least group.a
     * values. Each z3.j_2 also gets index, group and the three slots, and a group.a of 0 adds
     * none.
     */
    override fun d(index: Int, group: j3.O_2, indices: IntArray): c9.e0_2 {
        val builder = c9.K_2.k()
        for (position in 0 until group.a) {
            val value = indices[position]
            builder.a(z3.j_2(index, group, position, first as z3.h_2, value, third as String?, second as String?))
        }
        return builder.g()
    }

    /**
     * Progress is shown at once and left visible only when the Firebase sign-in task got its
     * TaskResultHandler, built with the credential, the k9.i_2 in third, the fragment and 13. A
     * failed Google task shows the error, while a null account or a null listener return just
     * hides the progress.
     */
    override fun onActivityResult(o: Any?) {
        val result = o as j.a_2
        val fragment = first as LoginFragment

        fragment.setProgressVisible(true)
        val signedInAccountFromIntent: Task<GoogleSignInAccount> =
            GoogleSignIn.getSignedInAccountFromIntent(result.b)
        if (signedInAccountFromIntent.isSuccessful) {
            val signInAccount: GoogleSignInAccount? = signedInAccountFromIntent.result
            if (signInAccount != null) {
                val idToken = signInAccount.idToken
                val credential = w9.t_2(idToken, null)
                if ((second as FirebaseAuth).f(credential)
                        .addOnCompleteListener(TaskResultHandler(credential, third as k9.i_2, fragment, 13)) != null
                ) {
                    return
                }
            }
            fragment.setProgressVisible(false)
            return
        }
        fragment.showError("Google login error", signedInAccountFromIntent.exception)
        fragment.setProgressVisible(false)
    }
}
