/*
 * BridgeTask wraps an operation code and two untyped operands in a Runnable so the work can be
 * posted and run later. run() switches on the code and casts payload and target to whatever that
 * branch expects, so a mismatched pairing fails with a ClassCastException when the task runs. Many
 * branches serve an AdMessage: they read fields from its payload, act on files, views, rewards or
 * sessions, and reply with a JsonObjectWrapper carrying a success flag. The file branches follow
 * one order: storage().prepare(), then the operation, then the reply, then FileHelper.release on
 * the FileContext's fileHelper. Other branches resume a continuation from a future, publish a
 * diffed list, drive the controller heartbeat, or notify view listeners.
 */
package ads.container

import android.app.AlertDialog
import android.content.Context
import android.graphics.Rect
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.Toast
import android.widget.VideoView
import app.ads.ActionRunnable
import app.ads.RewardManager
import app.binding.ViewBinding
import app.cache.LimitedInputStream
import app.checks.Preconditions2
import app.concurrent.FutureUtils
import app.controller.ErrorLogger
import app.coroutines.ContinuationHandle
import app.diff.DiffOutcome
import app.dispatch3.Environment2
import app.dispatch3.FragmentStackProvider
import app.future.ObservableFuture
import app.json.JsonUtils
import app.listdiff.DiffCommitTask
import app.log.Logger2
import app.logging.Logger
import app.media3.ImageRequest
import app.metrics.DeviceMetrics
import app.reward.RewardItem2
import app.routing.MessageRouter
import app.strings.StringConcat
import app.tasks.Task
import app.timer.HeartbeatTimer
import app.util.FileHelper
import app.views.ViewHolder
import app.views.ViewListener
import app.views.ViewProvider
import app.wrapper.WrappedValue
import com.google.android.gms.tasks.TaskCompletionSource
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.io.RandomAccessFile
import java.util.Collections
import java.util.concurrent.ExecutionException
import java.util.concurrent.Future
import java.util.zip.GZIPInputStream
import org.json.JSONArray
import org.json.JSONException

/**
 * Runs one of several deferred actions; [opcode] selects the action, [payload] and [target] are its inputs.
 */
class BridgeTask(
    val opcode: Int,
    val payload: Any?,
    val target: Any?
) : Runnable {

    /**
     * Pairs an ObservableFuture with the continuation to resume and fixes the code at 27, so run()
     * takes the future-completion branch.
     */
    constructor(futureToObserve: ObservableFuture<*>, continuation: ContinuationHandle<*>?) :
        this(27, futureToObserve, continuation)

    /**
     * Arguments arrive in a different order than the primary constructor takes them: target first
     * and the opcode last, so callers must pass the code as the fourth argument.
     */
    constructor(target: Any?, flag: Boolean, payload: Any?, opcode: Int) :
        this(opcode, payload, target)

    /**
     * Handles opcode 20 by splitting one bundle file into separate files. It skips one header int
     * and reads the file count, then reads a 44-byte index entry per file that gives an offset and
     * a size. Each file's bytes are copied from that offset to filepath plus the matching name
     * from bundle_filenames. The bundle is deleted once every entry is written. The reply carries
     * success and, on success, file_sizes in index order.
     */
    private fun unpackBundle() {
        val fileHelper = (target as FileContext).fileHelper
        val message = payload as AdMessage
        var data = message.payload
        // Names are appended to str by plain concatenation, so any separator between the folder
        // and the name has to be part of this value already.
        val str = data.getString("filepath")
        val bundlePath: String? = data.getString("bundle_path")
        var list = JsonUtils.getArray(data, "bundle_filenames")
        // Storage is prepared before any file is touched; every file branch in run() does the same
        // before its own work.
        Environment2.controller().storage().prepare()
        val response = JsonObjectWrapper()
        try {
            try {
                // The labelled run block lets a bad file name end the extraction with
                // return@unpack while control still reaches FileHelper.release at the end.
                run unpack@{
                    val file = File(bundlePath)
                    val randomAccessFile = RandomAccessFile(file, "r")
                    val bytes = ByteArray(32)
                    // The first header int is read only to move the pointer to the file count at
                    // byte 4, which the next readInt picks up.
                    randomAccessFile.readInt()
                    val extractionSize = 1024 //Number of bytes to limit each write to.
                    val fileCount: Int = randomAccessFile.readInt()
                    // Each entry's size is put into the wrapped JSON array in index order, and the
                    // array goes back to the caller as file_sizes.
                    var fileSizes = WrappedValue(27)
                    var extractionBuffer = ByteArray(extractionSize)
                    // Entry fileNum starts at 8 + 44 × fileNum, so entry 0 is at byte 8 and entry
                    // 2 at byte 96. The seek is needed each time because the previous file's data
                    // read left the pointer somewhere else in the bundle.
                    for (fileNum in 0 until fileCount) {
                        // Index entries are 44 bytes each after an 8-byte header: 32-byte name, an unused int, offset and size.
                        randomAccessFile.seek(8 + (44 * fileNum).toLong())
                        val fileSize: Int
                        // The name bytes and the next int are consumed here, but the output name
                        // is taken from bundle_filenames rather than from these bytes.
                        randomAccessFile.read(bytes)
                        randomAccessFile.readInt()
                        val fileOffset: Int = randomAccessFile.readInt()
                        fileSize = randomAccessFile.readInt()
                        synchronized(fileSizes.value as JSONArray) {
                            (fileSizes.value as JSONArray).put(fileSize)
                        }
                        val fileName: String?
                        try {
                            // bundle_filenames must have an element at fileNum. A missing one
                            // raises JSONException, which logs, replies success false and stops
                            // any further entries from being extracted.
                            fileName = str + (list.value as JSONArray).get(fileNum)
                        } catch (e: JSONException) {
                            var message1: String =
                                "Couldn't extract file name at index " + fileNum + " unpacking ad unit bundle at " + bundlePath
                            Environment2.controller().logger().log(message1, 0, 0, false)
                            JsonUtils.putBoolean(response, "success", false)
                            message.reply(response).send()
                            return@unpack
                        }
                        // Data is read from the absolute offset in the index entry, not from the
                        // position just after the index.
                        randomAccessFile.seek(fileOffset.toLong())

                        val fileOutputStream = FileOutputStream(fileName)
                        // Copying goes in whole chunks and then a remainder: a fileSize of 2500
                        // gives callCount 2 and extra 452, while a size under 1024 skips the loop
                        // and is copied only through the remainder step.
                        var callCount: Int = fileSize / extractionSize
                        var extra: Int = fileSize % extractionSize
                        var i: Int = 0
                        while (i < callCount) {
                            randomAccessFile.read(extractionBuffer, 0, extractionSize)
                            fileOutputStream.write(extractionBuffer, 0, extractionSize)
                            i ++
                        }
                        // When fileSize is an exact multiple of 1024, extra is 0 and this read and
                        // write move no bytes.
                        randomAccessFile.read(extractionBuffer, 0, extra)
                        fileOutputStream.write(extractionBuffer, 0, extra)
                        fileOutputStream.close()
                    }
                    // The bundle is closed and then deleted only after every entry has been
                    // written, so a successful unpack cannot be repeated from the same
                    // bundle_path.
                    randomAccessFile.close()
                    file.delete()
                    JsonUtils.putBoolean(response, "success", true)
                    JsonUtils.putArray(response, "file_sizes", fileSizes)
                    message.reply(response).send()
                }
            } catch (e: IOException) {
                // An IOException from opening, seeking, reading or writing logs the bundle path
                // and replies success false.
                Logger2.fail(
                    Logger.concat(
                        "Failed to find or open ad unit bundle at path: ",
                        bundlePath
                    ), 0,0, true
                )
                Logger2.reply(response, "success", false, message, response)
            }
        } catch (e2: OutOfMemoryError) {
            // An OutOfMemoryError is logged, the controller is shut down, and then success false
            // is still sent back.
            var str5 = "Out of memory error - disabling AdColony."
            Environment2.controller().logger().log(str5, 0,0, false)
            Environment2.controller().shutdown()
            Logger2.reply(response, "success", false, message, response)
        }
        // Release runs after the success path, the bad-name return, and both caught errors alike.
        FileHelper.release(fileHelper)
    }

    /**
     * Dispatches on opcode. Each branch casts payload and target itself, so the types given at
     * construction must match the branch that the code selects.
     */
    override fun run() {
        when (opcode) {
            0 -> {
                val cameraFragmentCompanion = payload as CameraFragmentCompanion
                // A script string is built only when messages are enabled. For example, target
                // "{}" with handlerId "h1" gives NativeLayer.dispatch_messages(ADC3_update({}),
                // 'h1'); target is inserted unquoted, so it must already be valid in that
                // position.
                if (cameraFragmentCompanion.enableMessages) {
                    cameraFragmentCompanion.evaluate("NativeLayer.dispatch_messages(ADC3_update(" + target as String? + "), '" + cameraFragmentCompanion.handlerId + "');")
                }
            }
            // Looks up the ProfileFragment stored in adViews under the message's id; a missing id
            // yields null and nothing further happens.
            1 -> {
                (target as ControllerHolder).controller.let { adColonyController ->
                    val profileFragment =
                        adColonyController.adViews[
                            (payload as AdMessage).payload.getString("id")
                        ] as ProfileFragment?
                    profileFragment?.listener
                }
            }
            2 -> {
                (target as ControllerHolder).controller.let { adColonyController ->
                    val profileFragment =
                        adColonyController.adViews[
                            (payload as AdMessage).payload.getString("id")
                        ] as ProfileFragment?
                    profileFragment?.listener
                }
            }
            // Opcode 3 builds an AdViewContainer for ad_session_id, but only when
            // Environment2.context is non-null; without a context no container is created and no
            // reply is sent.
            3 -> (target as ControllerHolder).controller.let { adColonyController ->
                Environment2.context?.let { context ->
                    val message = payload as AdMessage
                    val adSessionId = message.payload.getString("ad_session_id")
                    val applicationContext = context.applicationContext
                    val adViewContainer: AdViewContainer =
                        AdViewContainer(applicationContext).apply {
                            lastRatio = 0.0f
                            lastDuration = 0.0
                            lastX = 0
                            lastY = 0
                            viewContext = applicationContext
                            this.adSessionId = adSessionId
                            setBackgroundColor(-16777216)
                            videoViews = HashMap()
                            videoIds = HashMap()
                            webViews = HashMap()
                            webIds = HashMap()
                            textViews = HashMap()
                            imageViews = HashMap()
                            viewIds = HashMap()
                            listeners = ArrayList()
                            listenerNames = ArrayList()
                            // transparent replaces the background set just above with color 0.
                            if (message.payload.getBoolean("transparent")) {
                                setBackgroundColor(0)
                            }
                            containerId = message.payload.getInt("id")
                            containerWidth = message.payload.getInt("width")
                            containerHeight = message.payload.getInt("height")
                            moduleId = message.payload.getInt("module_id")
                            viewabilityEnabled = message.payload.getBoolean(
                                "viewability_enabled"
                            )
                            // Container id 1 is marked main here, but the non-zero-width path
                            // after registration sets isMain back to false.
                            isMain = containerId == 1
                            val controller = Environment2.controller()
                            val adSize: Rect
                            // The size comes from device metrics only when both width and height
                            // are 0. Any other pair, including a zero width with a non-zero
                            // height, becomes fixed FrameLayout.LayoutParams.
                            if (containerWidth == 0 && containerHeight == 0) {
                                // useFullRect chooses fullBounds over windowBounds; either way the
                                // metrics width and height overwrite containerWidth and
                                // containerHeight.
                                if (useFullRect) {
                                    controller.metrics()
                                    adSize = DeviceMetrics.fullBounds()
                                } else {
                                    controller.metrics()
                                    adSize = DeviceMetrics.windowBounds()
                                }
                                containerWidth = adSize.width()
                                containerHeight = adSize.height()
                            } else {
                                layoutParams = FrameLayout.LayoutParams(containerWidth, containerHeight)
                            }
                            // Eight Host listeners are registered with indices 0 to 7, and
                            // listenerNames is filled in the same order, so listeners[i] and
                            // listenerNames[i] name the same event. Keep both lists in step when
                            // adding or removing an event.
                            listeners.add(
                                Host(this, 0).apply {
                                    Environment2.addListener("VideoView.create", this)
                                })
                            listeners.add(
                                Host(this, 1).apply {
                                    Environment2.addListener("VideoView.destroy", this)
                                })
                            listeners.add(
                                Host(this, 2).apply {
                                    Environment2.addListener("WebView.create", this)
                                })
                            listeners.add(
                                Host(this, 3).apply {
                                    Environment2.addListener("WebView.destroy", this)
                                })
                            listeners.add(
                                Host(this, 4).apply {
                                    Environment2.addListener("TextView.create", this)
                                })
                            listeners.add(
                                Host(this, 5).apply {
                                    Environment2.addListener("TextView.destroy", this)
                                })
                            listeners.add(
                                Host(this, 6).apply {
                                    Environment2.addListener("ImageView.create", this)
                                })
                            listeners.add(
                                Host(this, 7).apply {
                                    Environment2.addListener("ImageView.destroy", this)
                                })
                            listenerNames.add("VideoView.create")
                            listenerNames.add("VideoView.destroy")
                            listenerNames.add("WebView.create")
                            listenerNames.add("WebView.destroy")
                            listenerNames.add("TextView.create")
                            listenerNames.add("TextView.destroy")
                            listenerNames.add("ImageView.create")
                            listenerNames.add("ImageView.destroy")
                            videoView = VideoView(viewContext).apply { visibility = 8 }
                            addView(videoView)
                            clipToPadding = false
                            // Viewability work is posted 200 ms later as Task code 5 carrying
                            // advanced_viewability; nothing is scheduled when viewability_enabled
                            // is false.
                            if (viewabilityEnabled) {
                                val advancedViewability: Boolean =
                                    message.payload.getBoolean("advanced_viewability")
                                AdUtils.postDelayed(
                                    Task(
                                        5,
                                        this,
                                        advancedViewability
                                    ), 200L
                                )
                            }
                        }
                    // The container is stored under the session id before the width check, so it
                    // stays in containers even when the ad view lookup below fails and the branch
                    // returns.
                    adColonyController.containers[adSessionId] = adViewContainer
                    // The message's original width is re-read here, because containerWidth may
                    // already hold the metrics width.
                    if (message.payload.getInt("width") == 0) {
                        val adView = adColonyController.adViews[adSessionId] as ProfileFragment?
                        if (adView == null) {
                            // With no ad view for the session, the message type and session id are
                            // logged and run() returns without sending a reply.
                            ErrorLogger.logError(message.messageType, adSessionId)
                            return
                        }
                        adView.container = adViewContainer
                    } else {
                        // Any explicit width clears isMain, even for container id 1.
                        adViewContainer.isMain = false
                    }
                    val data = JsonObjectWrapper().apply {
                        JsonUtils.putBoolean(this, "success", true)
                    }
                    message.reply(data).send()
                }
            }
            // Opcode 4 removes the container for ad_session_id through the controller. An unknown
            // id is only logged, and no reply is sent in either case.
            4 -> (target as ControllerHolder).controller.let { adColonyController ->
                val message = payload as AdMessage
                message.payload.getString("ad_session_id").let { ssid ->
                    val adViewContainer = adColonyController.containers[ssid]
                    if (adViewContainer == null) {
                        ErrorLogger.logError(message.messageType, ssid)
                    } else {
                        adColonyController.removeContainer(adViewContainer)
                    }
                }
            }
            // Opcode 5 assembles the Controller.create message and loads a WebView with it; target
            // must be the ModuleRegistry and payload the Context.
            5 -> {
                val deviceInfo = Environment2.controller().deviceInfo().info
                val controllerReadyMessage = JsonObjectWrapper()
                // os_name is set on deviceInfo before that object is nested under info in the
                // message.
                JsonUtils.putString(deviceInfo, "os_name", "android")
                JsonUtils.putString(controllerReadyMessage, "filepath", (Environment2.controller().storage().rootPath as String) + "7bf3a1e7bbd31e612eda3310c2cdb8075c43c6b5")
                JsonUtils.putObject(controllerReadyMessage, "info", deviceInfo)
                JsonUtils.putInt(0, controllerReadyMessage, "m_origin")
                val moduleRegistry = target as ModuleRegistry
                // m_id uses a post-increment, so a counter of 5 gives m_id 5 and leaves 6 for the
                // next message.
                JsonUtils.putInt(moduleRegistry.messageCounter++, controllerReadyMessage, "m_id")
                JsonUtils.putString(controllerReadyMessage, "m_type", "Controller.create")
                val adMessage = AdMessage(controllerReadyMessage)
                try {
                    val context = payload as Context
                    // A RuntimeException while creating or loading the WebView is logged with its
                    // text and followed by AdUtils2.disable().
                    WebViewLoader(
                        context,
                        1,
                        adMessage
                    ).load()
                } catch (e8: RuntimeException) {
                    (e8.toString() + ": during WebView initialization.").plus(" Disabling AdColony.").let { str5 ->
                        Environment2.controller().logger().log(str5, 0, 0, false)
                        AdUtils2.disable()
                    }

                }
            }

            // Opcode 6 reports a finished reward video to the callback registered for zone_id. A
            // zone with no entry or no callback is ignored.
            6 -> (target as AdColonyController).let { controller ->
                (payload as AdMessage).let { message ->
                    message.payload.run {
                        val reward: Int = getInt("reward_amount").toInt()
                        val rewardName: String? = getString("reward_name")
                        val success: Boolean = getBoolean("success")
                        val zoneId: String? = getString("zone_id")
                        RewardManager.find(zoneId)?.let { pair ->
                            pair.callback?.let { it ->
                                it.onVideoComplete()
                                // onVideoComplete is called whether or not success is set;
                                // onUserEarnedReward follows it only when success is true, using
                                // the reward name and amount from the message.
                                if (success) RewardItem2(rewardName, reward).run { pair.callback.onUserEarnedReward(this) }
                            }
                        }
                    }
                }
            }
            // Opcode 7 passes a RequestInfo to the expiration handler stored under the target ad
            // id. A RuntimeException from the lookup or the handler is caught and produces no
            // reply or log.
            7 -> (target as String?).let { ad_id ->
                try {
                    (Environment2.controller().expirationHandlers.get(ad_id) as ExpirationHandler?)?.let { adUnitExpirationHandler ->
                        val payloadId = payload as String?
                        adUnitExpirationHandler.handle(
                            RequestInfo().apply {
                                // value is set to payloadId when either id passes AdUtils.isValid;
                                // otherwise RequestInfo keeps whatever value it starts with.
                                if (AdUtils.isValid(ad_id) || AdUtils.isValid(
                                        payloadId
                                    )
                                ) {
                                    value = payloadId
                                }
                            })
                    }
                } catch (e: RuntimeException) {

                }
            }
            // Opcode 8 wraps the session type, the session id and the target event name in an
            // iab_hook message and sends it as CustomMessage.controller_send.
            8 -> {
                val payload2 = JsonObjectWrapper()
                val message = JsonObjectWrapper()
                val session = payload as BaseCameraFragment2
                JsonUtils.putInt(
                    session.sessionType,
                    message,
                    "session_type"
                )
                JsonUtils.putString(
                    message,
                    "session_id",
                    session.sessionId
                )
                JsonUtils.putString(
                    message,
                    "event",
                    target as String?
                )
                JsonUtils.putString(payload2, "type", "iab_hook")
                // The inner object is stored as its string form, so the receiver gets message as a
                // JSON string rather than a nested object.
                JsonUtils.putString(payload2, "message", message.toString())
                AdMessage(0, payload2, "CustomMessage.controller_send").send()
            }
            // Opcode 9 sends payload as the reply body to the sink's message.
            9 -> (target as MessageSink).message.reply(payload as JsonObjectWrapper?).send()
            // Opcode 10 sets isShowing before show() is called and then stores the dialog that
            // show() returns.
            10 -> (target as ImageRequest).let { imageRequest ->
                imageRequest.isShowing = true
                imageRequest.dialog =
                    (payload as AlertDialog.Builder).show()
            }
            11 -> (target as ListenerHolder).items.add(payload as EventListener)
            // Opcode 12 cleans up the loader first and then flushes the controller's logger.
            12 -> {
                (payload as WebViewLoader).cleanup()
                (target as AdColonyController).logger().flush()
            }
            // Opcode 13 writes data to filepath. Only an encoding of exactly utf8 selects text
            // mode; any other or missing value writes in the non-text mode.
            13 -> (target as FileContext).let { fileContext ->
                val message = payload as AdMessage
                message.payload.run {
                    val fileName: String? = getString("filepath")
                    val dataString: String? = getString("data")
                    val isTextString: Boolean = getString("encoding").equals("utf8")
                    Environment2.controller().storage().prepare()
                    val reply: JsonObjectWrapper = JsonObjectWrapper()
                    try {
                        // An IOException from the write replies success false, and release still
                        // runs after the catch.
                        FileHelper.writeFile(fileName, dataString, isTextString)
                        JsonUtils.putBoolean(reply, "success", true)
                        message.reply(reply).send()
                    } catch (e: IOException) {
                        Logger2.reply(
                            reply,
                            "success",
                            false,
                            message,
                            reply
                        )
                    }
                    FileHelper.release(fileContext.fileHelper)
                }
            }
            // Opcode 14 deletes filepath and sends FileHelper.deleteFile's boolean result back as
            // success.
            14 -> {
                var message = payload as AdMessage
                var filePath = message.payload.getString("filepath")
                var file = File(filePath)
                var fileContext = target as FileContext
                Environment2.controller().storage().prepare()
                var reply = JsonObjectWrapper()
                if (FileHelper.deleteFile(file)) {
                    Logger2.reply(reply, "success", true, message, reply)
                } else {
                    Logger2.reply(reply, "success", false, message, reply)
                }
                FileHelper.release(fileContext.fileHelper)
            }
            // Opcode 15 lists a folder and replies with one entry per name, each carrying filename
            // and is_folder.
            15 -> {
                val fileContext = target as FileContext
                val msg = payload as AdMessage
                val folderPath = msg.payload.getString("filepath")
                Environment2.controller().storage().prepare()
                var fileHelperReply = JsonObjectWrapper()
                // File.list returns null when the path is not a directory or cannot be read; that
                // case replies success false with no entries.
                val files: Array<String>? = File(folderPath).list()
                if(files != null) {
                    var fileEntries = WrappedValue(27)
                    var data: JsonObjectWrapper
                    for (filename in files) {
                        data = JsonObjectWrapper().apply {
                            JsonUtils.putString(this, "filename", filename)
                        }
                        if (File(StringConcat.join(folderPath, filename)).isDirectory()) {
                            JsonUtils.putBoolean(data, "is_folder", true)
                        } else {
                            JsonUtils.putBoolean(data, "is_folder", false)
                        }
                        fileEntries.add(data)
                    }
                    JsonUtils.putBoolean(fileHelperReply, "success", true)
                    JsonUtils.putArray(fileHelperReply, "entries", fileEntries)
                    msg.reply(fileHelperReply).send()
                } else {
                    Logger2.reply(fileHelperReply, "success", false, msg, fileHelperReply)
                }
                FileHelper.release(fileContext.fileHelper)
            }
            // Opcode 16 reads filepath, in text mode only when encoding is utf8, and returns
            // dataReturn.toString() as data.
            16 -> (target as FileContext).let { fileContext ->
                val message = payload as AdMessage
                message.payload.run {
                    val fileName: String? = getString("filepath")
                    val encoding: String? = getString("encoding")
                    val isTextString = encoding != null && encoding == "utf8"
                    Environment2.controller().storage().prepare()
                    val reply = JsonObjectWrapper()
                    try {
                        val dataReturn = FileHelper.readFile(fileName, isTextString)
                        JsonUtils.putBoolean(reply, "success", true)
                        JsonUtils.putString(reply, "data", dataReturn.toString())
                        message.reply(reply).send()
                    } catch (e: IOException) {
                        Logger2.reply(reply, "success", false, message, reply)
                    }
                    FileHelper.release(fileContext.fileHelper)
                }
            }
            // Opcode 17 renames filepath to new_filepath. A false result from renameTo and a
            // thrown exception both reply success false.
            17 -> (target as FileContext).let { fileContext ->
                val message = payload as AdMessage
                message.payload.run {
                    val path1 = getString("filepath")
                    val path2 = getString("new_filepath")
                    Environment2.controller().storage().prepare()
                    val reply = JsonObjectWrapper()
                    try {
                        if (File(path1).renameTo(File(path2))) {
                            JsonUtils.putBoolean(reply, "success", true)
                            message.reply(reply).send()
                        } else {
                            JsonUtils.putBoolean(reply, "success", false)
                            message.reply(reply).send()
                        }
                    } catch (e: Exception) {
                        Logger2.reply(reply, "success", false, message, reply)
                    }
                    FileHelper.release(fileContext.fileHelper)
                }
            }
            // Opcode 18 reports File.exists as result with success true; an exception replies
            // result false and success false.
            18-> (target as FileContext).let { fileContext ->
                val message = payload as AdMessage
                message.payload.run {
                    val filepath = getString("filepath")
                    Environment2.controller().storage().prepare()
                    val reply = JsonObjectWrapper()
                    try {
                        JsonUtils.putBoolean(reply, "result", File(filepath).exists())
                        JsonUtils.putBoolean(reply, "success", true)
                        message.reply(reply).send()
                    } catch (exception: Exception) {
                        JsonUtils.putBoolean(reply, "result", false)
                        Logger2.reply(reply, "success", false, message, reply)
                        exception.printStackTrace()
                    }
                    FileHelper.release(fileContext.fileHelper)
                }
            }
            // Opcode 19 reads size bytes from filepath starting at offset, gunzips them if asked,
            // and either returns them inline as data or writes them to output_filepath. The
            // reply's size is the number of bytes produced.
            19 -> (target as FileContext).let { fileContext ->
                val message = payload as AdMessage
                message.payload.run {
                    val fileName: String? = getString("filepath")
                    Environment2.controller().storage().prepare()
                    val reply = JsonObjectWrapper()
                    try {
                        var offset: Int = getInt("offset").toInt()
                        val size: Int = getInt("size").toInt()
                        val isGzip: Boolean = getBoolean("gunzip")
                        val outputFilePath = getString("output_filepath")
                        val fileInputStream = FileInputStream(fileName)
                        val limitedInputStream = LimitedInputStream()
                        limitedInputStream.source = fileInputStream
                        // skip may move fewer bytes than asked, so the loop subtracts the count
                        // actually skipped until offset reaches 0. For example, 5000 might be
                        // skipped as 4096 and then 904.
                        while (offset > 0) {
                            offset -= fileInputStream.skip(offset.toLong()).toInt()
                        }
                        // Skipping goes through fileInputStream directly, and limit is assigned
                        // only after the offset has been consumed.
                        limitedInputStream.limit = size
                        // GZIPInputStream wraps limitedInputStream, so the message's size applies
                        // to the compressed bytes pulled from the file, while the reply's size
                        // counts the bytes read after decompression.
                        val inputStream: InputStream =
                                if (isGzip) GZIPInputStream(
                                    limitedInputStream,
                                    1024
                                ) else limitedInputStream
                        var fileInputStream2: FileOutputStream? = null
                        if (outputFilePath.equals("")) {
                            // available() only sets the StringBuilder's starting capacity; the
                            // builder grows if more bytes arrive.
                            val totalSize = inputStream.available()
                            val stringBuilder = StringBuilder(totalSize)
                            val stringBuffer = ByteArray(1024)
                            while (true) {
                                val result = inputStream.read(stringBuffer, 0, 1024)
                                if (result < 0) {
                                    break
                                }
                                // ISO-8859-1 maps each byte to exactly one char, so three bytes
                                // read give a length of 3, and the reported size equals the byte
                                // count.
                                stringBuilder.append(String(stringBuffer, 0, result, Charsets.ISO_8859_1))
                            }
                            JsonUtils.putInt(stringBuilder.length, reply, "size")
                            JsonUtils.putString(reply, "data", stringBuilder.toString())
                        } else {
                            fileInputStream2 = FileOutputStream(outputFilePath)
                            val stringBuffer = ByteArray(1024)
                            var totalRead = 0
                            while (true) {
                                val result = inputStream.read(stringBuffer, 0, 1024)
                                if (result < 0) break
                                fileInputStream2.write(stringBuffer, 0, result)
                                // totalRead adds up the counts actually returned by read, not the
                                // 1024-byte buffer size.
                                totalRead += result
                            }
                            fileInputStream2.close()
                            JsonUtils.putInt(totalRead, reply, "size")
                        }
                        inputStream.close()
                        JsonUtils.putBoolean(reply, "success", true)
                        message.reply(reply).send()
                    } catch (reason: IOException) {
                        Logger2.reply(reply, "success", false, message, reply)
                    } catch (err: OutOfMemoryError) {
                        "Out of memory error - disabling AdColony.".also { filename ->
                            Environment2.controller().logger().log(filename, 0, 0, false)
                        }
                        // On OutOfMemoryError the controller is shut down before the failure
                        // reply, as in unpackBundle.
                        Environment2.controller().shutdown()
                        Logger2.reply(reply, "success", false, message, reply)
                    }
                    FileHelper.release(fileContext.fileHelper)
                }
            }
            // Opcode 20 runs the bundle extraction, which performs its own prepare, reply and
            // release.
            20 -> unpackBundle()
            21 -> (target as FileContext).let { fileContext ->
                val message = payload as AdMessage
                val path = message.payload.getString("filepath")
                run {
                    Environment2.controller().storage().prepare()
                    val reply = JsonObjectWrapper()
                    try {
                        // mkdir creates only the last path element, so a missing parent directory
                        // or an already existing directory gives success false.
                        if (File(path).mkdir()) {
                            JsonUtils.putBoolean(reply, "success", true)
                            message.reply(reply).send()
                        } else {
                            JsonUtils.putBoolean(reply, "success", false)
                            message.reply(reply).send()
                        }
                    } catch (e: Exception) {
                        Logger2.reply(reply, "success", false, message, reply)
                    }
                    FileHelper.release(fileContext.fileHelper)
                }
            }
            // Opcode 22 is one heartbeat tick. It clears the pending timer reference and then does
            // nothing more unless Environment2 is ready.
            22 -> (target as BaseCameraFragment).let { heartbeat ->
                heartbeat.timer = null
                if (Environment2.isReady()) {
                    Environment2.controller().apply {
                        val heartbeatTimer = payload as HeartbeatTimer
                        // A timeout needs zero time remaining and an active session: the
                        // controller is reset, the timeout, interval and last reply are logged,
                        // and the heartbeat stops. Otherwise a stopped controller just stops the
                        // heartbeat. Only the last branch reposts heartbeatAction after
                        // heartbeatInterval ms, which is what keeps the cycle going.
                        if (heartbeatTimer.remaining() == 0L && session.active) {
                            reset()
                            StringBuilder("Controller heartbeat timeout occurred. ").apply {
                                append("Timeout set to: ${heartbeatTimer.timeoutMs} ms. ")
                                append("Interval set to: $heartbeatInterval ms. ")
                                append("Heartbeat last reply: ")
                                val lastReply = heartbeat.lastReply as FragmentStackProvider?
                                if (lastReply != null) {
                                    append((lastReply.reply as JsonObjectWrapper).toString())
                                } else {
                                    append("null")
                                }
                            }.also { cause -> Environment2.controller().logger().log(cause.toString(), 0, 0, true) }
                            heartbeat.stop()
                        } else if (stopped) {
                            heartbeat.stop()
                        } else {
                            AdUtils.postDelayed(heartbeat.heartbeatAction as ActionRunnable, heartbeatInterval.toLong())
                        }
                    }
                }
            }
            23 -> Toast.makeText(payload as Context?, (target as String?), 0).show()
            // Opcode 24 detaches the provided view when its parent is a ViewGroup. setResult(null)
            // is chained after that check, so the TaskCompletionSource completes in both cases.
            24 -> (target as ViewProvider).provideView().let { mAdView ->
                mAdView.parent.let { container ->
                    if (container is ViewGroup) container.removeView(mAdView)
                }.let { (payload as TaskCompletionSource<Void?>).setResult(null) }
            }
            // Opcode 25 registers the listener, calls onAttached with the source id only when a
            // session exists, and then always calls onBindingChanged with the current state.
            25 -> (target as ViewHolder).let { viewProvider ->
                val listener = payload as ViewListener
                viewProvider.listeners.add(listener)
                viewProvider.session?.let { session -> listener.onAttached(session.source.id) }
                listener.onBindingChanged(viewProvider.state)
            }
            // Opcode 26 stores the binding only when a session exists, yet every listener is
            // notified either way.
            26 -> (target as ViewHolder).let { viewProvider ->
                val binding = payload as ViewBinding?
                viewProvider.session?.binding = binding
                viewProvider.listeners.forEach { it.onBindingChanged(binding) }
            }
            // Opcode 27 resumes the continuation with the future's outcome. A cancelled future
            // cancels the continuation with a null cause. Otherwise the value from
            // FutureUtils.awaitResult resumes it as a success, and an ExecutionException resumes
            // it with its cause as a failure.
            27 -> {
                val f: Future<*> = payload as ObservableFuture<*>

                when {
                    f.isCancelled -> (target as ContinuationHandle<Any?>).cancel(null)
                    else -> {
                        val continuation = target as ContinuationHandle<Any?>
                        try {
                            continuation.resumeWith(Result.success(FutureUtils.awaitResult(f)))
                        } catch (e: ExecutionException) {
                            continuation.resumeWith(Result.failure(e.cause!!))
                        }
                    }
                }
            }
            // Opcode 28 publishes a finished diff for the commit task that scheduled it.
            28 -> {
                val f = payload as DiffOutcome
                val commitTask = target as DiffCommitTask
                val differ = commitTask.differ as androidx.recyclerview.widget.h_2<Any?>
                // Only the most recently scheduled diff may replace the list.
                if (differ.g == commitTask.generation) {
                    // Propagate the update.
                    var mCallback = differ.f
                    // mCallback keeps differ.f from before the swap, and that value is handed to
                    // differ.a together with commitCallback. differ.f then holds an unmodifiable
                    // view of the new list.
                    differ.e = commitTask.newList as List<Any?>
                    differ.f = Collections.unmodifiableList(differ.e)
                    // dispatchUpdates is called only after both list fields hold the new contents.
                    f.dispatchUpdates(differ.a)
                    differ.a(mCallback, commitTask.commitCallback as Runnable)
                }
            }
            else -> (target as com.google.firebase.storage.q_2).let { storageTask ->
                Preconditions2.requireString(storageTask.o).let { facebookAvatarUrl ->
                    Preconditions2.requireString2(storageTask.p).let { username ->
                        storageTask.k.b_3.a.let { connection ->
                            connection.connect()
                            (payload as MessageRouter).invoke(connection.context, facebookAvatarUrl, username)
                        }
                    }
                }
            }
        }
    }
}
