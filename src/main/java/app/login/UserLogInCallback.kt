/*
 * Serves several callback interfaces through one untyped target, which each method casts to what
 * it needs: a StringBuilder for appendParam, a LoginFragment for the Facebook success, a z.X_2
 * session for onFailure and a Class for read.
 */
package app.login

import android.text.TextUtils
import android.util.Log
import json.JsonUtils
import callbacks.TaskResultHandler
import com.google.firebase.auth.FirebaseAuth
import java.util.concurrent.CancellationException

class UserLogInCallback : com.facebook.n, y5.m_2, M.c_2 {

    var target: Any? = null

    constructor(type: Class<*>) {
        this.target = type
    }

    constructor(value: Any?) {
        target = value
    }

    constructor()

    /**
     * Skips empty values and adds '&' unless the builder ends with '?'. For example, "x?" plus a=1
     * gives "x?a=1", then b=2 gives "x?a=1&b=2". The builder must not be empty.
     */
    fun appendParam(key: String?, value: String?) {
        if (TextUtils.isEmpty(value)) return
        val builder = target as StringBuilder
        builder.append((if (builder[builder.length - 1] == '?') "" else "&") + key + "=" + value)
    }

    override fun c(error: com.facebook.p_2) {
        Log.e("UserLogIn", "Facebook login error", error)
    }

    override fun d(result: com.facebook.login.A_2) {
        val fragment = target as LoginFragment
        fragment.setProgressVisible(true)
        val accessToken = result.a
        val credential = w9.f_2(accessToken.e)
        val app = k9.i_2.e("social")
        FirebaseAuth.getInstance(app)
            .f(credential)
            .addOnCompleteListener(TaskResultHandler(fragment, credential, app, 15))
    }

    override fun onCancel() {
        Log.d("UserLogIn", "Facebook login cancelled")
    }

    override fun onFailure(e: Throwable) {
        val session = target as z.X_2
        synchronized(session.a) {
            session.d.r()
            val state = z.q_2.o(session.i)
            // Only states 3, 5 and 6 close the session through session.l(), and not for a
            // CancellationException; session.d.r() runs in every case.
            if ((state == 3 || state == 5 || state == 6) && e !is CancellationException) {
                k9.b.E("CaptureSession", "Opening session with fail " + z.q_2.q(session.i), e)
                session.l()
            }
        }
    }

    override fun onSuccess(o: Any?) {
        val v = o as Void?
    }

    override fun read(response: y5.h_2): Any? {
        val body = response.c
        // An empty body is parsed as "{}"; otherwise the bytes are read as UTF-8.
        val json = if (body.isEmpty()) "{}" else String(body, Charsets.UTF_8)
        return JsonUtils.fromJson(target as Class<*>, json)
    }
}
