/*
 * Bundles many unrelated helpers into one class that carries an int variant and an untyped
 * payload. Each constructor fixes the variant and fills the payload, and most methods cast that
 * payload to the one type they expect. A method therefore only works on an instance built with the
 * matching variant, and any other cast throws. The helpers cover several jobs: keeping network
 * files in a cache directory under sanitized names, handling web view redirects and init scripts,
 * and updating a state flow with compare-and-set. They also log profile install results, fill a
 * ContentInfo builder, complete task continuations and verify a downloaded file by its hash.
 */
package app.dispatch3

import D7.l_2
import Eg.U_2
import Eg.f_2
import G.H_2
import G.y_2
import I.T_2
import I.n0_2
import M.k_2
import M2.S_2
import M2.a0_2
import M4.d_2
import N.e_2
import N1.g_2
import U5.B0_2
import U5.O_2
import U5.P_2
import U5.V0_2
import U5.X0_2
import U5.Y_2
import U5.Z_2
import U5.d0_2
import U5.h_2
import U5.m1_2
import U5.o_2
import U5.r0_2
import U5.u0_2
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ContentInfo
import androidx.camera.camera2.internal.compat.quirk.ExtraSupportedSurfaceCombinationsQuirk
import androidx.fragment.app.k0_2
import androidx.profileinstaller.ProfileInstallReceiver
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.SuccessContinuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import app.dispatch3.a_2
import app.dispatch3.c_2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.OutputStream
import java.io.Serializable
import java.math.BigInteger
import java.nio.Buffer
import java.nio.ByteBuffer
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.util.Collections
import java.util.Date
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.ThreadPoolExecutor
import kotlin.jvm.internal.Intrinsics
import flow.W_2
import flow.j0_2
import r6.i_2

open class FragmentStackProvider : i_2, C9.a_2, D2.c_2, D8.i_2, SuccessContinuation<M9.b?, Any?>, f_2, y_2, L4.b,
  M.a_2, Continuation<Any?, Any>, V0_2 {
  /**
   * Needs the variant 16 payload, the d_2 open helper, and wraps the result of its a0() in a
   * G4.a_2.
   */
  override fun a(fileName: String): L4.a_2 {
    val database = payload as d_2
    return G4.a_2(database.a0())
  }

  /**
   * Returns false only while the module is not initialized, and true otherwise. A redirect from
   * O_2.n takes precedence over url. With a non-null target it fires a VIEW intent, posts
   * WebView.redirect_detected with the url and ad_session_id, and passes the session id to
   * A9.e_2.o and r.
   */
  fun shouldOverrideUrl(url: String?): Boolean {
    val adcWebView = payload as O_2
    if (!adcWebView.getModuleInitialized()) {
      return false
    }
    var target = url
    val redirect = O_2.n(adcWebView)
    if (redirect != null) {
      target = redirect
    }
    if (target != null) {
      m1_2.i(Intent("android.intent.action.VIEW", Uri.parse(target)), false)
      val data = Z_2()
      Jd.a_2.i(data, "url", target)
      Jd.a_2.i(data, "ad_session_id", adcWebView.getAdSessionId())
      val parentContainer: P_2? = adcWebView.getParentContainer()
      // The message goes to the parent container's k, or to 0 when there is no parent container.
      d0_2(if (parentContainer != null) parentContainer.k else 0, data, "WebView.redirect_detected").b()
      H9.u0_2.f().a()
      val adSessionId = adcWebView.getAdSessionId()
      A9.e_2.o(adSessionId)
      A9.e_2.r(adcWebView.getAdSessionId())
      return true
    }
    // Reached only when both url and the redirect are null; it only logs, yet still returns true.
    e_2.p(
      "" + Intrinsics.k(adcWebView.j(), "shouldOverrideUrlLoading called with null request url, with ad id: "),
      0, 0, true
    )
    return true
  }

  fun createSnapshot(): c_2 {
    return c_2(I.r0_2.c(payload as n0_2), 9)
  }

  fun getCurrentState(): M2.Z_2 {
    val stateFlow = payload as j0_2
    return stateFlow.getValue() as M2.Z_2
  }

  fun getEmptySet(): Set<*> {
    return Collections.EMPTY_SET
  }

  /**
   * Hands the stream out at most once: payload is cleared, so a second call returns null.
   */
  fun takeStream(): InputStream? {
    return (payload as InputStream?).also {
      payload = null
    }
  }

  /**
   * Selects which payload type this instance carries; set once by a constructor and also switched
   * on by toString.
   */
  @JvmField
  val variant: Int

  /**
   * Most methods cast this to their own expected type, so a call that does not match variant
   * throws ClassCastException.
   */
  @JvmField
  var payload: Any? = null

  /**
   * Each call re-checks the directory under the context's cache dir. A plain file at that path is
   * deleted first, so mkdirs can create the directory in its place.
   */
  fun getCacheDirectory(): File {
    val context = payload as V5.d_2

    val cache = File(context.b.cacheDir, "lottie_network_cache")
    if (cache.isFile) {
      cache.delete()
    }
    if (!cache.exists()) {
      cache.mkdirs()
    }
    return cache
  }

  /**
   * Runs only when messages are enabled and the module is not initialized. It stores a new message
   * key in y and runs an init call whose second argument is the info JSON with message_key added,
   * inserted through its string form. It then sets C to true.
   */
  fun initMessages() {
    val adcWebView = payload as O_2
    if (adcWebView.getEnableMessages() && !adcWebView.getModuleInitialized()) {
      val messageKey = m1_2.d()
      adcWebView.y = messageKey
      val data = Jd.a_2.d(Z_2(), adcWebView.getInfo())
      Jd.a_2.i(data, "message_key", messageKey)
      val script = "ADC3_init(" + adcWebView.getAdcModuleId() + "," + data + ");"
      adcWebView.g(script)
      adcWebView.C = true
    }
  }

  /**
   * Probes only final, non-temp names, in the order JSON, ZIP, GZIP, and returns the first that
   * exists. If two types are cached under one key, JSON wins; if none exist, the result is null.
   */
  fun findCachedFile(cacheKey: String): File? {
    var file = File(getCacheDirectory(), cacheFileName(cacheKey, a_2.JSON, false))
    if (file.exists()) return file
    file = File(getCacheDirectory(), cacheFileName(cacheKey, a_2.ZIP, false))
    if (file.exists()) return file
    file = File(getCacheDirectory(), cacheFileName(cacheKey, a_2.GZIP, false))
    if (file.exists()) return file
    return null
  }

  /**
   * Writes under the temp name, which findCachedFile does not probe. Both the output and the
   * caller's input stream are closed here, even when copying throws.
   */
  @Throws(IOException::class)
  fun writeToCache(cacheKey: String, stream: InputStream, type: a_2): File {
    val fileName = cacheFileName(cacheKey, type, true)
    val file = File(this.getCacheDirectory(), fileName)
    try {
      val output: OutputStream = FileOutputStream(file)
      try {
        // Copies in 1 KB chunks until read returns -1.
        val buffer = ByteArray(1024)
        var read: Int
        while (stream.read(buffer).also { read = it } != -1) {
          output.write(buffer, 0, read)
        }
        output.flush()
      } finally {
        output.close()
      }
    } finally {
      stream.close()
    }
    return file
  }

  /**
   * Codes 6 to 8 are logged as errors, with diagnostics cast to Throwable, so for them diagnostics
   * must be null or a Throwable. Other codes log at debug, and unknown codes log an empty message.
   * The code is then set on the receiver.
   */
  fun logResult(resultCode: Int, diagnostics: Serializable?) {
    val result = when (resultCode) {
      1 -> "RESULT_INSTALL_SUCCESS"
      10 -> "RESULT_INSTALL_SKIP_FILE_SUCCESS"
      11 -> "RESULT_DELETE_SKIP_FILE_SUCCESS"
      2 -> "RESULT_ALREADY_INSTALLED"
      3 -> "RESULT_UNSUPPORTED_ART_VERSION"
      4 -> "RESULT_NOT_WRITABLE"
      5 -> "RESULT_DESIRED_FORMAT_UNSUPPORTED"
      6 -> "RESULT_BASELINE_PROFILE_NOT_FOUND"
      7 -> "RESULT_IO_EXCEPTION"
      8 -> "RESULT_PARSE_EXCEPTION"
      else -> ""
    }
    when (resultCode) {
      6,
      7,
      8 -> Log.e("ProfileInstaller", result, diagnostics as Throwable?)
      else -> Log.d("ProfileInstaller", result)
    }
    val receiver = payload as ProfileInstallReceiver
    receiver.setResultCode(resultCode)
  }

  override fun u(bundle: Bundle) {
    val analyticsConnector = payload as o9.c_2
    analyticsConnector.a("clx", "_ae", bundle)
  }

  // Retries until the compare-and-set on the state flow succeeds.
  fun setState(next: M2.Z_2) {
    while (true) {
      val stateFlow = payload as j0_2
      val oldValue = stateFlow.getValue() as M2.Z_2
      // From S_2 or a0_2.b any next is taken. From M2.c_2, next wins only if its a is strictly
      // larger: old a=3 with next a=5 gives next, while next a=3 keeps the old value. M2.P_2 never
      // changes, and any other state throws.
      val newValue: M2.Z_2 = when (oldValue) {
        is S_2, a0_2.b -> {
          next
        }
        is M2.c_2 -> {
          if (next.a > oldValue.a) next else oldValue
        }
        is M2.P_2 -> {
          oldValue
        }
        else -> throw Pc.o_2(0)
      }
      if (stateFlow.l(oldValue, newValue)) {
        return
      }
    }
  }

  fun consumePendingIndex() {
    val handler = payload as H_2
    // Taking and clearing the index under this lock means G() runs only when an index was pending
    // and differs from D(). A repeat call with nothing newly pending does nothing.
    synchronized(handler.p) {
      val pendingBackstackIndex: Int? = handler.p.getAndSet(null) as Int?
      if (pendingBackstackIndex != null && pendingBackstackIndex != handler.D()) {
        handler.G()
      }
    }
  }

  override fun apply(t: Any?): g9.b {
    return k_2.e((payload as v.a_2).apply(t))
  }

  /**
   * This method, e and setExtras change the ContentInfo.Builder that the ClipData constructor put
   * in payload; build() wraps the built result.
   */
  override fun b(uri: Uri) {
    A2.a_2.w(payload as ContentInfo.Builder, uri)
  }

  override fun build(): D2.f_2 {

    return D2.f_2(c_2(((payload as ContentInfo.Builder)).build()))
  }

  /**
   * Verifies the controller file under files/adc3 against the expected hash in x. Then it starts
   * r0_2 when neither F nor H is set. When both are set, it counts pending cleanups in W and calls
   * b() when that count hits zero.
   */
  override fun c(sender: X0_2, e: d0_2, context: Map<*, *>?) {
    val adcWebView = payload as u0_2
    val hashCode = adcWebView.x
    val appContext: Context? = H9.u0_2.e
    // Stays false when there is no app context, the file is missing, or the digest or stream could
    // not be obtained; all of these lead to the retry path below.
    var validModule = false
    if (appContext != null) {
      val module = File(
        appContext.getFilesDir()
          .getAbsolutePath() + "/adc3/" + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5"
      )
      if (module.exists()) {
        val executor: ThreadPoolExecutor = m1_2.a
        // Hash the downloaded controller and compare it with the expected SHA-1.
        val digest: MessageDigest? = try {
          MessageDigest.getInstance("SHA1")
        } catch (e1: NoSuchAlgorithmException) {
          e_2.p("Exception while getting Digest", 0, 0, true)
          null
        }
        val stream: InputStream? = if (digest == null) null else try {
          FileInputStream(module)
        } catch (e1: FileNotFoundException) {
          e_2.p("Exception while getting FileInputStream", 0, 0, true)
          null
        }
        if (digest != null && stream != null) {
          val buffer = ByteArray(8192)
          try {
            try {
              var read: Int
              // Reads until read returns 0 or -1.
              while (stream.read(buffer).also { read = it } > 0) {
                digest.update(buffer, 0, read)
              }
              // BigInteger drops leading zeros, so %40s left-pads and the spaces become '0'. A
              // digest starting with byte 0x0a prints 39 digits and gains one leading zero. The
              // compare is case-sensitive against lowercase hex.
              val hex = String.format("%40s", BigInteger(1, digest.digest()).toString(16)).replace(' ', '0')
              validModule = hashCode.equals(hex)
            } catch (e1: IOException) {
              throw RuntimeException("Unable to process file for MD5", e1)
            }
          } finally {
            try {
              stream.close()
            } catch (e1: IOException) {
              e_2.p("Exception on closing MD5 input stream", 0, 0, true)
            }
          }
        }
      }
    }

    // Unless B0_2.F is set, a mismatch logs, calls d() and skips everything below.
    if (!validModule && !B0_2.F) {
      H9.u0_2.f().n().q("Downloaded controller sha1 does not match, retrying.", 0, 1, false)
      adcWebView.d()
      return
    }

    if (!adcWebView.F && !adcWebView.H) {
      m1_2.p(r0_2(adcWebView, 3))
    }
    if (adcWebView.F && adcWebView.H) {
      adcWebView.W = 0
      @Suppress("UNCHECKED_CAST")
      for (imageHolder in (adcWebView.d.c as ConcurrentHashMap<*, o_2>).values) {
        // Only holders in state 5 add to W. If a holder has already reached state 6 under its
        // lock, no callback is attached and the count is taken back at once.
        if (imageHolder.l == 5) {
          adcWebView.W++
          val clearImageCache = c_2(adcWebView, 23)
          val alreadyDone = synchronized(imageHolder) {
            if (imageHolder.l == 6) {
              true
            } else {
              imageHolder.b = clearImageCache
              false
            }
          }
          if (alreadyDone && --adcWebView.W == 0) {
            adcWebView.b()
          }
        }
      }

      @Suppress("UNCHECKED_CAST")
      for (view in (adcWebView.d.f as Map<*, h_2>).values) {
        adcWebView.W++
        view.setOnDestroyListenerOrCall(z7.a_2(adcWebView))
      }
      // With no pending holders or views, b() is called directly.
      if (adcWebView.W == 0) {
        adcWebView.b()
      }
    }
  }

  /**
   * Feeds the key bytes, then the Int as 4 big-endian bytes, so 1 adds 00 00 00 01. A null value
   * adds nothing, not even the key. The shared variant 3 buffer is rewound and filled under its
   * lock, so concurrent calls cannot interleave their bytes.
   */
  override fun d(keyBytes: ByteArray, value: Any?, digest: MessageDigest) {
    val number = value as Int? ?: return
    digest.update(keyBytes)
    val buffer = payload as ByteBuffer
    synchronized(buffer) {
      (buffer as Buffer).position(0)
      digest.update(buffer.putInt(number).array())
    }
  }

  override fun e(flags: Int) {

    A2.a_2.v(payload as ContentInfo.Builder, flags)
  }

  /**
   * Resolves the deferred with the response; o below resolves it exceptionally with the failure.
   */
  override fun j(call: Eg.c_2, response: U_2) {
    val deferred = payload as Eg.g_2
    deferred.complete(response)
  }

  override fun o(call: Eg.c_2, e: Throwable) {
    val deferred = payload as Eg.g_2
    deferred.completeExceptionally(e)
  }

  override fun r(): n0_2 {
    return payload as n0_2
  }

  override fun setExtras(bundle: Bundle) {
    A2.a_2.x(payload as ContentInfo.Builder, bundle)
  }

  /**
   * Null settings log a warning and finish with null without further work. Otherwise it runs
   * E9.k_2.a on the controller, calls k0 with e.a and sets q's result to null. Both paths return a
   * completed null task.
   */
  override fun then(p0: M9.b?): Task<Any?> {
    if (p0 == null) {
      Log.w(
        "FirebaseCrashlytics",
        "Received null app settings at app startup. Cannot send cached reports", null
      )
      return Tasks.forResult(null)
    }

    val reportController = payload as s5.l_2
    E9.k_2.a(reportController.c as E9.k_2)
    val crashlyticsController = reportController.c as E9.k_2
    crashlyticsController.m_3.k0(crashlyticsController.e.a, null)
    crashlyticsController.q.trySetResult(null)
    return Tasks.forResult(null)
  }

  /**
   * Always returns the task unchanged; source.c is copied into source.f.e only when the task
   * succeeded or source.e is set.
   */
  override fun then(task: Task<Any?>): Any {
    val source = payload as Qb.e_2
    if (!task.isSuccessful && !source.e) {
      return task
    }
    source.f.e = source.c
    return task
  }

  /**
   * Callers must pair the payload with the variant whose methods cast it.
   */
  constructor(payload: Any?, variant: Int) {
    this.variant = variant
    this.payload = payload
  }

  /**
   * Builds the default payload for the variant. Variant 3 gets a 4-byte buffer for d; 7, 13 and 20
   * get the results of C.b.a.h, n0_2.j and W_2.b; 21 gets g_2(3) from API 28 on and g_2(4) below.
   * Any other variant gets an empty CopyOnWriteArrayList.
   */
  constructor(
    variant: Int
  ) {
    this.variant = variant
    payload = when (variant) {
      3 -> ByteBuffer.allocate(Int.SIZE_BYTES)
      7 -> C.b.a.h(ExtraSupportedSurfaceCombinationsQuirk::class.java)
      13 -> n0_2.j()
      20 -> W_2.b(a0_2.b)
      21 -> if (Build.VERSION.SDK_INT >= 28) {
        g_2(3)
      } else {
        g_2(4)
      }

      else -> CopyOnWriteArrayList<Any?>()
    }
  }

  /**
   * Leaves payload null; the Boolean only selects this overload.
   */
  constructor(variant: Int, empty: Boolean) {
    this.variant = variant
  }

  constructor(
    transferable: ClipData,
    flags: Int
  ) {
    variant = 8
    payload = A2.a_2.g(transferable, flags)
  }

  constructor(dao: Df.g_2) {
    variant = 14
    payload = dao
  }

  constructor(fragmentManager: k0_2) {
    variant = 17
    payload = fragmentManager
  }

  constructor(openHelper: d_2) {
    variant = 16
    payload = openHelper
  }

  /**
   * Uses the message's payload object, or a new Z_2 when message is null, and stamps
   * heartbeatLastTimestamp with the current time in Y_2.e's format.
   */
  constructor(message: Z_2?) {
    variant = 28
    val body = if (message != null) message.p("payload") else Z_2()
    payload = body
    Jd.a_2.i(body, "heartbeatLastTimestamp", Y_2.e.format(Date()))
  }

  /**
   * Variant 29 always reports a likelihood of 1.0; other variants fall back to the default
   * toString.
   */
  override fun toString(): String = when (variant) {
    28 -> (payload as Z_2).toString()
    29 -> "MyPlaceLikelihood{myPlace=" + (payload as s5.e_2) + ", likelihood=1.0}"
    else -> super.toString()
  }

  companion object {
    @JvmStatic
    fun cacheFileName(url: String, type: a_2, temp: Boolean): String {
      var ext = type.a
      if (temp) {
        ext = ".temp$ext"
      }
      val key = url.replace("\\W+".toRegex(), "")
      var maxLength = 242 - ext.length
      val filename: String
      if (key.length > maxLength) {
        filename = try {
          val digest = MessageDigest.getInstance("MD5").digest(key.toByteArray())
          val shortened = StringBuilder()
          for (b in digest) {
            shortened.append(String.format("%02x", b))
          }
          shortened.toString()
        } catch (e: NoSuchAlgorithmException) {
          key.substring(0, maxLength)
        }
      } else {
        filename = key
      }
      return "lottie_cache_$filename$ext"
    }

    @JvmStatic
    fun copyOf(source: T_2): FragmentStackProvider {
      val builder = FragmentStackProvider(13)
      source.b(l_2(2, builder, source))
      return builder
    }
  }

}
