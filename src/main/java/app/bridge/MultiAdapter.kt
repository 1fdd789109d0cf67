package app.bridge

import android.util.Log
import android.text.SpannableString
import androidx.camera.camera2.internal.compat.quirk.ExtraCroppingQuirk
import com.google.android.gms.ads.mediation.InitializationCompleteCallback
import com.google.firebase.auth.FirebaseAuth
import com.google.firebase.perf.metrics.Trace
import org.json.JSONObject
import java.io.DataOutputStream
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.util.Arrays
import java.util.Collections
import java.util.UUID
import app.moderation.LocalDao
import app.map.PostDetailFragment
import app.map.PostCommentListener
import app.map.ReplyUserData2
import app.drawing.ConfigFactory
import app.drawing.ConfigMerger
import app.drawing.OptionsBuilder
import app.drawing.OptionsConfig
import app.drawing.SessionStreamMode
import app.util.LazyNullException
import app.util.Results
import app.whitelist.ColorSpan
import ads.container.SyncListener
import mobi.cylerix.photoweather.features.social.model.PostComment

// EN: Adapter around one delegate whose type depends on the constructor; it serves several callback and builder roles.
// TR: Tipi constructor'a göre değişen tek bir delegate etrafındaki adapter; birkaç callback ve builder rolüne hizmet eder.
class MultiAdapter : InitListener, InitErrorListener, PostCommentListener, CallCallback, CacheProvider, FutureCompleter, ValueCallback, SyncListener, OptionsBuilder {

    // EN: Wrapped object; its type depends on the constructor used.
    // TR: Sarılan nesne; tipi kullanılan constructor'a bağlıdır.
    private var delegate: Any? = null

    constructor() {
        delegate = null
    }

    constructor(o: Any?) {
        delegate = o
    }

    // EN: Shared instance and static helpers.
    // TR: Paylaşılan örnek ve statik yardımcılar.
    companion object {
        private var instance: MultiAdapter? = null

        // EN: True when the request flag is set and the current user is anonymous.
        // TR: İstek bayrağı açıksa ve mevcut kullanıcı anonimse true döner.
        @JvmStatic
        fun hasVerifiedUser(auth: FirebaseAuth, request: AuthRequest): Boolean {
            // A missing current user gives false, since the null-safe comparison fails.
            return request.verifiedOnly && auth.currentUser?.isAnonymous == true
        }

        @JvmStatic
        @Synchronized
        fun getInstance(): MultiAdapter = instance ?: MultiAdapter().also { instance = it }
    }

    constructor(dao: LocalDao) {
        delegate = dao
    }

    // EN: Wraps stream-sharing options: rejects a different target class, then sets the stream mode, the target class and a default target name.
    // TR: Stream-sharing seçeneklerini sarar: farklı hedef sınıfı reddeder, ardından stream modunu, hedef sınıfı ve varsayılan hedef adını ayarlar.
    constructor(config: OptionsConfig) {
        delegate = config
        // A missing option throws IllegalArgumentException, which is treated the same as unset.
        val orCacheSize = try {
            config.retrieveOption(TargetOptions.TARGET_CLASS)
        } catch (_: IllegalArgumentException) {
            null
        }
        // An unset target class or CaptureSessionTarget is accepted. Any other class throws before
        // the config is changed.
        if (orCacheSize != null && orCacheSize != CaptureSessionTarget::class.java) {
            throw IllegalArgumentException("Invalid target class configuration for $this: $orCacheSize")
        }
        config.insertOption(ConfigFactory.STREAM_MODE, SessionStreamMode.STREAM_SHARING)
        config.insertOption(TargetOptions.TARGET_CLASS, CaptureSessionTarget::class.java)
        val targetName = try {
            config.retrieveOption(TargetOptions.TARGET_NAME)
        } catch (_: IllegalArgumentException) {
            null
        }
        // A target name the caller already set is kept. Otherwise it becomes the canonical class
        // name plus "-" plus a random UUID, so each instance gets a distinct name.
        if (targetName == null) {
            config.insertOption(TargetOptions.TARGET_NAME, "${CaptureSessionTarget::class.java.canonicalName}-${UUID.randomUUID()}")
        }
    }

    // EN: Picks the delegate by kind; other kinds resolve the extra-cropping quirk.
    // TR: Delegate'i türe göre seçer; diğer türler extra-cropping quirk'ünü çözer.
    constructor(kind: Int) {
        when (kind) {
            // With kind 21 the delegate stays null, so methods that cast it will fail or take
            // their null paths.
            21 -> delegate = null
            26 -> delegate = android.util.SparseArray<Any>(10)
            27 -> delegate = StringBuilder()
            else -> delegate = ServiceLocator.quirks.get(ExtraCroppingQuirk::class.java)
        }
    }

    // EN: Wraps an output stream for the write helpers.
    // TR: Yazma yardımcıları için bir output stream sarar.
    constructor(output: DataOutputStream) {
        delegate = output
    }

    // EN: Builds the message from the wrapped trace, its counters, subtraces, attributes and sessions.
    // TR: Sarılan trace'ten, sayaçlarından, alt trace'lerinden, özniteliklerinden ve oturumlarından mesajı oluşturur.
    fun toProto(): SessionEvent {
        val trace = delegate as Trace
        val builder = SessionEvent.newBuilder()
        builder.setName(trace.d)
        builder.setStartTime(trace.k.a)
        // The duration is measured from the start timer trace.k to trace.l.
        builder.setDuration(trace.k.c(trace.l))
        for (counter in trace.e.values) {
            builder.putCounter(counter.count.get(), counter.name)
        }
        // Each child trace is converted by a new adapter around it, so nested subtraces become
        // nested messages to any depth.
        if (trace.h.isNotEmpty()) {
            for (childTrace in trace.h) {
                builder.addSubtrace(MultiAdapter(childTrace).toProto())
            }
        }
        val attributes = trace.attributes
        // copyOnWrite() must run before builder.instance is changed directly. Otherwise the edit
        // could land on a message already shared with a built result.
        builder.copyOnWrite()
        SessionEvent.mutableAttributes(builder.instance as SessionEvent).putAll(attributes)
        // The events are copied while holding trace.g's lock so other writers cannot change the
        // list mid-copy. Null entries are dropped before conversion.
        val events = synchronized(trace.g) {
            val validEvents = mutableListOf<app.pipeline.ParcelableEvent>()
            for (event in trace.g) {
                if (event != null) validEvents.add(event)
            }
            Collections.unmodifiableList(validEvents)
        }
        val perfSessionArray = app.pipeline.ParcelableEvent.toProtos(events)
        if (perfSessionArray != null) {
            builder.copyOnWrite()
            SessionEvent.addAllSessions(builder.instance as SessionEvent, Arrays.asList(*perfSessionArray))
        }
        return builder.build() as SessionEvent
    }

    // EN: Stores the completer on the wrapped future; it can be set only once.
    // TR: Completer'ı sarılan future'a kaydeder; yalnızca bir kez ayarlanabilir.
    override fun attachCompleter(completer: CompleterHandle): Any {
        val future = delegate as ResultFuture
        // A second call throws, because a completer is already stored.
        Preconditions2.checkState("The result can only set once!", future.completer == null)
        future.completer = completer
        return "ListFuture[$this]"
    }

    // EN: Memory-cache sources get the shared strategy; other sources get a lazily created cache.
    // TR: Bellek önbelleği için paylaşılan strateji, diğer kaynaklar için tembel oluşturulan önbellek döner.
    override fun getStrategy(source: CachePolicy): CacheStrategy =
        if (source == CachePolicy.MEMORY_CACHE) {
            MemoryCacheStrategy.instance
        } else {
            // The cache is created on first non-memory request and then reused for this adapter.
            if (delegate == null) {
                delegate = DefaultCache()
            }
            delegate as DefaultCache
        }

    // EN: Opens the profile of the comment's author.
    // TR: Yorum sahibinin profilini açar.
    override fun onCommentLiked(comment: PostComment) {
        (delegate as PostDetailFragment).openUserProfile(comment.commentUserId, ((delegate as PostDetailFragment).userManagerRepository ?: throw UninitializedPropertyAccessException("lateinit property userManagerRepository has not been initialized")).currentUser)
    }

    // EN: Forwards the error text to the initialization callback.
    // TR: Hata metnini başlatma callback'ine iletir.
    override fun onInitializationFailed(p0: com.google.android.gms.ads.AdError) {
        (delegate as com.google.android.gms.ads.mediation.InitializationCompleteCallback).onInitializationFailed(p0.toString())
    }

    // EN: Starts a reply: prefixes the input with a colored @mention, keeps the typed text and shows the keyboard.
    // TR: Yanıt başlatır: girişe renkli bir @mention ekler, yazılan metni korur ve klavyeyi gösterir.
    override fun onCommentRemoved(comment: PostComment) {
        val id = comment.id
        val userId = comment.commentUserId
        val userName = comment.userName
        val sessionState = (delegate as PostDetailFragment).videoSession
        val bindingValue = (delegate as PostDetailFragment).binding
        val preserved = sessionState?.let { state ->
            bindingValue?.let { binding ->
                val text = (binding.commentInput as android.widget.EditText).text
                // The first userName.length + 1 characters of the input (or all of it, if shorter)
                // are skipped, covering "@" plus the previous reply's name. For example, with "ann", 4 characters are
                // dropped from "@ann hi", leaving " hi", which trim() turns into "hi".
                val prefixLength = minOf(state.userName.length + 1, text?.length ?: 0)
                text?.subSequence(prefixLength, text.length)?.toString()
            }
        }?.trim()
            ?: bindingValue?.let { binding ->
                (binding.commentInput as android.widget.EditText).text
            }?.trim()
            ?: ""

        (delegate as PostDetailFragment).videoSession = ReplyUserData2(id, userId, userName)
        // The mention is "@" plus the name plus a space, followed by the kept text. This is the
        // same layout the prefix skip above expects on the next reply.
        val content = SpannableString("@$userName $preserved")
        val context = (delegate as PostDetailFragment).resources
        val mention = (delegate as PostDetailFragment).activity
        val color = context.getColor(2131100022, mention?.theme)
        val resources1 = (delegate as PostDetailFragment).resources
        val activity1 = (delegate as PostDetailFragment).activity
        val color1 = resources1.getColor(2131100753, activity1?.theme)
        // Only "@name" is colored (userName.length + 1 characters), not the space or the kept
        // text.
        content.setSpan(ColorSpan(color, color1), 0, userName.length + 1, 17)
        bindingValue?.let { (it.commentInput as android.widget.EditText).setText(content, android.widget.TextView.BufferType.SPANNABLE) }
        (delegate as PostDetailFragment).binding?.let { (it.commentInput as android.widget.EditText).requestFocus() }
        (delegate as PostDetailFragment).binding?.let { (it.commentInput as android.widget.EditText).setSelection(content.length) }
        val mention2 = (delegate as PostDetailFragment).context?.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as? android.view.inputmethod.InputMethodManager
        mention2?.showSoftInput((delegate as PostDetailFragment).binding?.commentInput as android.widget.EditText?, 1)

    }

    // EN: Looks up the entry for the holder's key under the store lock.
    // TR: Tutucunun anahtarına ait kaydı depo kilidi altında arar.
    fun openCachedFile(): CachedFile? {
        val holder = delegate as app.cache.FileStoreHolder
        val store = holder.store
        val cachedFile = synchronized(store) {
            // The entry is marked in use inside the same lock as the lookup, so it is flagged
            // before any other thread holding the store lock can act on it.
            holder.setInUse(true)
            store.get(holder.key.name)
        }
        return if (cachedFile != null) {
            CachedFile(cachedFile, 0)
        } else {
            null
        }
    }

    // EN: Resumes the waiting coroutine with the failure.
    // TR: Bekleyen coroutine'i hatayla sürdürür.
    override fun onFailure(call: HttpCall, e: Throwable) {
        val failure = Results.failure(e)
        (delegate as Continuation2).resumeWith(failure)

    }

    // EN: Writes the flag as a single byte (1 or 0).
    // TR: Bayrağı tek bayt (1 veya 0) olarak yazar.
    @Throws(IOException::class)
    fun writeBoolean(value: Boolean) {
        (delegate as DataOutputStream).writeByte(if (value) 1 else 0)
    }

    // EN: Reports successful initialization to the callback.
    // TR: Başarılı başlatmayı callback'e bildirir.
    override fun onInitializeSuccess() {
        (delegate as InitializationCompleteCallback).onInitializationSucceeded()
    }

    // EN: Lazily creates the FirebaseAuth of a scratch app, initializing that app from the request's app if it does not exist yet.
    // TR: Scratch uygulamasının FirebaseAuth'unu tembel oluşturur; uygulama yoksa isteğin uygulamasından başlatır.
    fun getAuth(request: AuthRequest): FirebaseAuth {
        // The auth object is built only once. Later requests return it even if they name a
        // different app.
        if (delegate == null) {
            val appSession = AuthAppSession.getInstance(AppFirestore.getInstance(request.appName))
            // getInstance throws IllegalStateException when no app has that name yet. In that case
            // it is created from the request app's context and options. Later calls reuse the
            // existing scratch app.
            val configFactory = try {
                AppFirestore.getInstance("FUIScratchApp")
            } catch (_: IllegalStateException) {
                val app = appSession.app
                app.checkNotDeleted()
                app.checkNotDeleted()
                AppFirestore.initializeApp(app.applicationContext, "FUIScratchApp", app.options)
            }
            delegate = FirebaseAuth.getInstance(configFactory)
        }
        return delegate as FirebaseAuth
    }

    // EN: Returns the wrapped mutable options.
    // TR: Sarılan değiştirilebilir seçenekleri döner.
    override fun getOptionsConfig(): OptionsConfig {
        return delegate as OptionsConfig
    }

    // EN: Int payload serialized using big-endian stream methods.
    // TR: Big-endian stream metodları kullanılarak serileştirilen int payload.
    @Throws(IOException::class)
    fun writeInt2(value: Int) {
        (delegate as DataOutputStream).writeInt(value)
    }

    // EN: Builds the config from the wrapped options.
    // TR: Sarılan seçeneklerden config oluşturur.
    override fun createConfigFactory(): ConfigFactory {
        return ConfigAdapter(ConfigMerger.from(delegate as OptionsConfig))
    }

    // EN: Writes the value as 8 bytes.
    // TR: Değeri 8 bayt olarak yazar.
    @Throws(IOException::class)
    fun writeLong2(value: Long) {
        (delegate as DataOutputStream).writeLong(value)
    }

    // EN: Double payload serialized as 8-byte float.
    // TR: 8 byte float olarak serileştirilen double payload.
    @Throws(IOException::class)
    fun writeDouble2(value: Double) {
        (delegate as DataOutputStream).writeDouble(value)
    }

    // EN: Refreshes the holder when the new typeface changes it.
    // TR: Yeni yazı tipi tutucuyu değiştirirse onu yeniler.
    override fun onTypefaceChanged(typeface: android.graphics.Typeface?) {
        (delegate as TypefaceHolder).let { if (it.updateTypeface(typeface)) it.refresh(false) }
    }

    // EN: Hides the soft keyboard for the wrapped view, if any.
    // TR: Varsa sarılan view için yazılım klavyesini gizler.
    fun hideKeyboard() {
        // The nullable cast lets an adapter with no view do nothing instead of throwing.
        val view = delegate as android.view.View?
        if (view != null) {
            val imm = view.context.getSystemService(android.content.Context.INPUT_METHOD_SERVICE) as android.view.inputmethod.InputMethodManager
            imm.hideSoftInputFromWindow(view.windowToken, 0)
        }
    }

    // EN: String payload encoded as a short UTF segment.
    // TR: Kısa UTF segmenti olarak kodlanan string payload.
    @Throws(IOException::class)
    fun writeUTF2(value: String) {
        (delegate as DataOutputStream).writeUTF(value)
    }

    // EN: Resumes with the body; fails on an unsuccessful response or a null body.
    // TR: Gövdeyle sürdürür; başarısız yanıtta veya null gövdede hata verir.
    override fun onResponse(call: HttpCall, response: HttpResponse) {
        if (response.raw.f()) {
            val body = response.body
            // A successful response whose body is null is reported as a failure naming the
            // declaring class and method, so the caller does not receive a null result.
            if (body == null) {
                val request = call.request()
                val invocation = RetrofitInvocation::class.java.cast(request.e.get(RetrofitInvocation::class.java))!!
                val method = invocation.method
                val declaringClass = method.declaringClass.name
                val methodName = method.name
                val failure = Results.failure(LazyNullException("Response from $declaringClass.$methodName was null but response body type was declared as non-null"))
                (delegate as Continuation2).resumeWith(failure)
                return
            }
            (delegate as Continuation2).resumeWith(body)
            return
        }
        // An unsuccessful response resumes with a failure that wraps the whole response.
        val failure = Results.failure(ResponseWrapper(response))
        (delegate as Continuation2).resumeWith(failure)

    }

    // EN: Reads the cached settings JSON from the wrapped file; null if it is missing or unreadable.
    // TR: Önbelleğe alınmış ayar JSON'unu sarılan dosyadan okur; yoksa veya okunamazsa null döner.
    fun readCachedSettings(): JSONObject? {
        var fis: FileInputStream? = null
        // Levels 3 and 2 are Log.DEBUG and Log.VERBOSE. The message is built only when that level
        // is enabled.
        if (Log.isLoggable("FirebaseCrashlytics", 3)) {
            Log.d("FirebaseCrashlytics", "Checking for cached settings...", null)
        }
        try {
            val settingsFile = delegate as File
            return if (!settingsFile.exists()) {
                if (Log.isLoggable("FirebaseCrashlytics", 2)) {
                    Log.v("FirebaseCrashlytics", "Settings file does not exist.", null)
                }
                null
            } else {
                fis = FileInputStream(settingsFile)
                JSONObject(FileUtils.streamToString(fis))
            }
        } catch (ex: Exception) {
            Log.e("FirebaseCrashlytics", "Failed to fetch cached settings", ex)
        } finally {
            // This runs on every path. fis is still null when the file is missing or opening
            // failed.
            FileUtils.closeOrLog(fis, "Error while closing settings cache file.")
        }
        // This is reached only after an exception was logged, because the try block returns on the
        // other paths.
        return null
    }

}
