/*
 * Collects unrelated static helpers in the companion of an abstract component type that declares
 * only abstract hooks. Three composable functions build a dialog host, a pinnable list-slot
 * wrapper and a single-node layout. Each of them folds parameter change checks into a dirty mask,
 * skips when nothing differs, remembers objects keyed on their inputs, and registers a restart
 * block when it ends. The other helpers are independent: rectangle and hit-test geometry, center
 * cropping, model-spec parsing and model file rotation, gallery import from device media queries,
 * key-event mapping and a cached database wrapper.
 */
package app.media

import android.database.sqlite.SQLiteDatabase
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Build
import android.util.Log
import android.view.KeyEvent
import android.view.View
import androidx.compose.ui.platform.LocalView
import androidx.recyclerview.widget.j0_2
import callbacks.ModelFileCallback
import camera.AspectRatio
import camera.PixelSize
import composable.ComposableLambda
import composition.NodeUpdates
import dialog.DialogContentLambda
import dialog.DialogDisposeLambda
import dialog.DialogIdFactory
import dialog.DialogMeasurePolicy
import dialog.DialogProperties
import dialog.DialogUpdateLambda
import dialog.DialogWrapper
import download.FileDownloadTask
import dragging.DragState
import gallery.GalleryStore
import geometry.FloatRect
import geometry.OffsetValues
import geometry.SizeValues
import holder.RefHolder
import importing.PrepareStoreBlock
import importing.StoreItemsBlock
import java.io.File
import java.util.Date
import java.util.UUID
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import lazylayout.DialogRestartLambda
import lazylayout.LayoutRestartLambda
import lazylayout.PinnableItem
import lazylayout.PinnableItemDisposeLambda
import lazylayout.PinnableItemRestartLambda
import lazylayout.PinnedItemList
import ml.ModelFiles
import ml.ModelManager
import ml.ModelSpec
import mobi.cylerix.photoweather.features.social.model.SocialUser
import model.GalleryItem
import modifier.Modifier
import modifier.ModifierMaterializer
import modifier.ModifierNode
import node.NodeCoordinator
import node.NodeLookup
import node.NodeSetters
import org.json.JSONException
import org.json.JSONObject
import orientation.Orientation
import pinning.PinnableLocals
import platform.CompositionLocals
import runtime.Composer
import runtime.ComposerConstants
import runtime.ComposerImpl
import runtime.RuntimeFunctions
import safety.CrashShield
import snapshots.Snapshots
import sqlite.DatabaseWrapper
import targets.TargetNode
import unit.Density
import unit.LayoutDirection

/**
 * Subclasses supply readiness, enabled state, page and selection indexes, detach handling and
 * typeface. The companion functions take everything they need as parameters and read no instance
 * state.
 */
abstract class MediaUploader {
    companion object {
        const val NONE = 0
        const val DEFAULT_FLAG = 0

        /**
         * Plain static field visible to Java callers as a field; it starts null, so every reader
         * must handle null.
         */
        @JvmField
        var sharedRecycledViewPool: j0_2? = null

        @JvmField
        var fallbackRecycledViewPool: j0_2? = null

        /**
         * Hosts content in a dialog window attached to the current view. It keeps one wrapper
         * across recompositions and pushes changed settings into it rather than recreating it.
         */
        @JvmStatic
        fun dialog(
            onDismissRequest: Function0<Unit>,
            properties: DialogProperties,
            content: ComposableLambda,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-2032877254)
            var dirty: Int
            // Each parameter owns a two-bit slot in changed: bits 1-2 for onDismissRequest, 4-5
            // for properties, 7-8 for content. When the caller left a slot empty, the argument is
            // compared here and the result recorded as 4/2, 32/16 or 256/128, meaning different or
            // same.
            if ((changed and 6) == 0) {
                dirty = (if (composerImpl.changedInstance(onDismissRequest)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerImpl.changed(properties)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(content)) 256 else 128)
            }
            // The mask selects bit 0 and the 'same' bit of every slot. For example, if properties
            // differed, dirty holds 32 instead of 16, (dirty and 0x93) is 130 rather than 146, and
            // the body runs even while skipping is allowed.
            if ((dirty and 0x93) == 146 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                val view = composerImpl.consume(LocalView) as View
                val density = composerImpl.consume(CompositionLocals.localDensity) as Density
                val layoutDirection = composerImpl.consume(CompositionLocals.localLayoutDirection) as LayoutDirection
                // This context becomes the dialog layout's parent below, linking the dialog's
                // separate composition to this one.
                val compositionContext = RuntimeFunctions.rememberCompositionContext(composerImpl)
                // The content lambda built once below reads content through this state, so newer
                // content arrives without rebuilding the wrapper.
                val currentContent = RuntimeFunctions.rememberUpdatedState(content, composerImpl)
                // The id is saved with instance state and has no keys, so it stays the same for as
                // long as that saved state survives.
                val dialogId = MediaQueries.rememberSaveable(
                    arrayOf<Any>(), null, DialogIdFactory.INSTANCE, composerImpl, 3072, 6
                ) as UUID
                // The wrapper is rebuilt only on first composition or when view or density
                // changes. New dismiss callbacks, properties and layout direction reach it through
                // the update effect instead.
                val hostChanged = composerImpl.changed(view) or composerImpl.changed(density)
                var remembered = composerImpl.rememberedValue()
                val empty = ComposerConstants.empty
                if (hostChanged || remembered === empty) {
                    val wrapper = DialogWrapper(onDismissRequest, properties, view, layoutDirection, density, dialogId)
                    val contentLambda = DialogContentLambda(currentContent, 1)
                    val composableContent = ComposableLambda(488261145, contentLambda, true)
                    val layout = wrapper.layout
                    // Parent context and content are set before createComposition so the
                    // composition it builds uses both.
                    layout.setParentCompositionContext(compositionContext)
                    layout.content.value = composableContent
                    layout.createOnAttach = true
                    layout.createComposition()
                    composerImpl.updateRememberedValue(wrapper)
                    remembered = wrapper
                }
                val dialogWrapper = remembered as DialogWrapper
                // The disposal lambda is recreated only for a different wrapper instance. The
                // effect is keyed on the wrapper, so a replaced wrapper has its old effect
                // disposed.
                val wrapperChanged = composerImpl.changedInstance(dialogWrapper)
                var disposeEffect = composerImpl.rememberedValue()
                if (wrapperChanged || disposeEffect === empty) {
                    disposeEffect = DialogDisposeLambda(dialogWrapper, 0)
                    composerImpl.updateRememberedValue(disposeEffect)
                }
                RuntimeFunctions.disposableEffect(dialogWrapper, disposeEffect as Function1<*, *>, composerImpl)
                // (dirty and 0xe) == 4 means onDismissRequest was marked different, and (dirty and
                // 0x70) == 32 means properties was. Either one, a new wrapper or a new layout
                // direction rebuilds the update lambda.
                val paramsChanged = composerImpl.changedInstance(dialogWrapper) or
                    ((dirty and 0xe) == 4) or
                    ((dirty and 0x70) == 32) or
                    composerImpl.changed(layoutDirection)
                var updateEffect = composerImpl.rememberedValue()
                if (paramsChanged || updateEffect === empty) {
                    val update = DialogUpdateLambda(dialogWrapper, onDismissRequest, properties, layoutDirection, 0)
                    composerImpl.updateRememberedValue(update)
                    updateEffect = update
                }
                // Applied after the composition is committed, so the wrapper receives the
                // callback, properties and direction from this pass.
                RuntimeFunctions.sideEffect(updateEffect as Function0<*>, composerImpl)
            }
            // A non-null scope means this group can be recomposed alone; the block reruns the
            // function with the same arguments and the original changed mask.
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = DialogRestartLambda(onDismissRequest, properties, content, changed, 4)
            }
        }

        /**
         * Wraps one lazy-list slot in a PinnableItem keyed by key and the pinned list. The item is
         * provided to content as the pinnable container for everything nested inside it.
         */
        @JvmStatic
        fun bindSlot(
            key: Any?,
            index: Int,
            pinnedItemList: PinnedItemList,
            content: ComposableLambda,
            composer: Composer,
            changed: Int
        ) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-2079116560)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composerImpl.changedInstance(key)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                // The index is compared as an Int, using the same 32/16 slot as the other
                // parameters; content's slot is bits 10-11 (2048/1024).
                dirty = dirty or (if (composerImpl.changedInt(index)) 32 else 16)
            }
            if ((changed and 0x180) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(pinnedItemList)) 256 else 128)
            }
            if ((changed and 0xc00) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(content)) 2048 else 1024)
            }
            // Same rule as in dialog, extended to four slots. The body is skipped only when bit 0
            // is clear and 2, 16, 128 and 1024 are all set, which gives 1170.
            if ((dirty and 0x493) == 1170 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                val inputsChanged = composerImpl.changed(key) or composerImpl.changed(pinnedItemList)
                var remembered = composerImpl.rememberedValue()
                val empty = ComposerConstants.empty
                // The item and its states survive recompositions until key or pinnedItemList
                // changes; then a fresh item starts with its own pin count and handle.
                if (inputsChanged || remembered === empty) {
                    remembered = PinnableItem(key, pinnedItemList)
                    composerImpl.updateRememberedValue(remembered)
                }
                val item = remembered as PinnableItem
                val indexState = item.index
                val pinnedHandle = item.pinnedHandle
                val parentState = item.parentContainer
                // Written on every pass, even a skipped-remember pass, so the item reports the
                // slot's current position.
                indexState.setIntValue(index)
                val localContainer = PinnableLocals.localPinnableContainer
                // The nearest enclosing container, or null when this slot is not nested in another
                // pinnable item.
                val parent = composerImpl.consume(localContainer) as PinnableItem?
                // Reads below must not be tracked by the current snapshot
                val snapshot = Snapshots.currentSnapshot()
                val readObserver = snapshot?.getReadObserver()
                // previous and readObserver are what restoreNonObservable needs; the finally block
                // puts them back even if pin or release throws.
                val previous = Snapshots.makeCurrentNonObservable(snapshot)
                try {
                    // The pin moves only when the parent changed and this item holds at least one
                    // pin. The old parent handle is released, the new parent is pinned and stored
                    // as the handle, and a null parent clears it.
                    if (parent !== parentState.value as PinnableItem?) {
                        parentState.value = parent
                        if (item.pinsCount.getIntValue() > 0) {
                            val handle = pinnedHandle.value as PinnableItem?
                            handle?.release()
                            parent?.pin()
                            pinnedHandle.value = parent
                        }
                    }
                } finally {
                    Snapshots.restoreNonObservable(snapshot, previous, readObserver)
                }
                val itemChanged = composerImpl.changed(item)
                var disposeEffect = composerImpl.rememberedValue()
                // The disposal lambda is rebuilt only for a new item, matching the effect key so
                // disposal always targets the item being replaced.
                if (itemChanged || disposeEffect === empty) {
                    disposeEffect = PinnableItemDisposeLambda(item, 1)
                    composerImpl.updateRememberedValue(disposeEffect)
                }
                RuntimeFunctions.disposableEffect(item, disposeEffect as Function1<*, *>, composerImpl)
                // Content receives this item as its container, so nested slots find it as their
                // parent. The flag moves content's bits 10-12 to bits 4-6 and adds 8: content
                // marked different (2048) gives 32 or 8, which is 40.
                RuntimeFunctions.provideLocal(
                    localContainer.provides(item),
                    content,
                    composerImpl,
                    ((dirty shr 6) and 0x70) or 8
                )
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = PinnableItemRestartLambda(key, index, pinnedItemList, content, changed)
            }
        }

        /**
         * Offset gives the top-left corner and size extends it right and down. For example, offset
         * (10, 20) with size 100×50 gives the rect (10, 20, 110, 70).
         */
        @JvmStatic
        fun rectFromOffsetAndSize(offset: Long, size: Long): FloatRect {
            val left = OffsetValues.x(offset)
            val top = OffsetValues.y(offset)
            val x = OffsetValues.x(offset)
            val right = SizeValues.width(size) + x
            val y = OffsetValues.y(offset)
            val bottom = SizeValues.height(size) + y
            return FloatRect(left, top, right, bottom)
        }

        /**
         * Emits exactly one layout node measured by DialogMeasurePolicy, carrying the modifier,
         * with nodes from content as its children.
         */
        @JvmStatic
        fun dialogLayout(modifier: Modifier, content: ComposableLambda, composer: Composer, changed: Int) {
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(-1177876616)
            var dirty: Int
            if ((changed and 6) == 0) {
                dirty = (if (composerImpl.changed(modifier)) 4 else 2) or changed
            } else {
                dirty = changed
            }
            if ((changed and 0x30) == 0) {
                dirty = dirty or (if (composerImpl.changedInstance(content)) 32 else 16)
            }
            // Two slots here: modifier at bits 1-2 and content at 4-5. The body is skipped only
            // when both carry their 'same' bit (2 and 16, total 18) and bit 0 is clear.
            if ((dirty and 0x13) == 18 && composerImpl.skipping) {
                composerImpl.skipToGroupEnd()
            } else {
                val measurePolicy = DialogMeasurePolicy.INSTANCE
                val keyHash = composerImpl.compoundKeyHash
                val localMap = composerImpl.currentCompositionLocalMap()
                val materialized = ModifierMaterializer.materialize(composerImpl, modifier)
                val factory = NodeSetters.constructor
                // Traced through, bits 7-9 of nodeFlags equal dirty bits 4-6, which are content's
                // slot. The invoke below shifts them down to bits 1-3, so content marked different
                // (32) is called with 4.
                val nodeFlags = (((((dirty shl 3) and 0x70) or (((dirty shr 3) and 0xe) or 0x180)) shl 6) and 0x380) or 6
                composerImpl.startReusableNode()
                // A new node is created only while inserting; otherwise the existing node at this
                // position is reused and only updated.
                if (composerImpl.inserting) {
                    composerImpl.createNode(factory)
                } else {
                    composerImpl.useNode()
                }
                RuntimeFunctions.setNodeValue(composerImpl, measurePolicy, NodeSetters.setMeasurePolicy)
                RuntimeFunctions.setNodeValue(composerImpl, localMap, NodeSetters.setLocalMap)
                val setKeyHash = NodeSetters.setCompositeKeyHash
                // The composite key hash is written on insertion, or when the remembered value no
                // longer matches the current hash.
                if (composerImpl.inserting || composerImpl.rememberedValue() != keyHash) {
                    NodeUpdates.setCompositeKeyHash(keyHash, composerImpl, keyHash, setKeyHash)
                }
                RuntimeFunctions.setNodeValue(composerImpl, materialized, NodeSetters.setModifier)
                // Content runs between startReusableNode and end(true), so whatever it emits
                // becomes children of this node.
                content.invoke(composerImpl, (nodeFlags shr 6) and 0xe)
                composerImpl.end(true)
            }
            val scope = composerImpl.endRestartGroup()
            if (scope != null) {
                scope.updateBlock = LayoutRestartLambda(modifier, content, changed, 7)
            }
        }

        /**
         * Hit-tests a root-space position against the target's outer layout bounds. It answers
         * false whenever the node or its coordinator tail is not attached.
         */
        @JvmStatic
        fun containsPosition(target: TargetNode, position: Long): Boolean {
            if ((target as ModifierNode).node.isAttached) {
                val coordinator = NodeLookup.requireLayoutNode(target).nodes.outerCoordinator as NodeCoordinator
                if (coordinator.tail.isAttached) {
                    // The measured size is packed with width in the high 32 bits and height in the
                    // low 32 bits.
                    val size = coordinator.measuredSize
                    val topLeft = coordinator.localToRoot(0L)
                    val left = OffsetValues.x(topLeft)
                    val top = OffsetValues.y(topLeft)
                    val bottom = (size and 0xffffffffL).toInt() + top
                    val x = OffsetValues.x(position)
                    // Both bounds are inclusive. With top-left (10, 20) and size 100×50, position
                    // (110, 70) counts as inside and (111, 70) does not.
                    if (left <= x && x <= (size shr 32).toInt() + left) {
                        val y = OffsetValues.y(position)
                        if (top <= y && y <= bottom) {
                            return true
                        }
                    }
                }
            }
            return false
        }

        /**
         * Builds a ModelSpec from JSON. It returns null for null input or when use_case,
         * asset_uri, version_id or the thresholds array cannot be read.
         */
        @JvmStatic
        fun parseModelSpec(json: JSONObject?): ModelSpec? {
            var spec: ModelSpec? = null
            if (json == null) {
                return null
            }
            try {
                val useCase = json.getString("use_case")
                val assetUri = json.getString("asset_uri")
                // rules_uri is optional and becomes null when absent.
                val rulesUri = json.optString("rules_uri", null)
                val versionId = json.getInt("version_id")
                val manager = ModelManager.INSTANCE
                val thresholdsJson = json.getJSONArray("thresholds")
                var thresholds: FloatArray?
                if (!CrashShield.isObjectCrashing(ModelManager::class.java)) {
                    try {
                        if (!CrashShield.isObjectCrashing(manager) && thresholdsJson != null) {
                            try {
                                val values = FloatArray(thresholdsJson.length())
                                thresholds = values
                                val length = thresholdsJson.length()
                                for (i in 0 until length) {
                                    // An entry that JSON cannot read is left at 0f, so [0.5, {}]
                                    // yields [0.5, 0.0]. A non-numeric string instead throws from
                                    // toFloat and reaches the outer handler.
                                    try {
                                        val value = thresholdsJson.getString(i)
                                        values[i] = value.toFloat()
                                    } catch (e: JSONException) {
                                    }
                                }
                            } catch (e: Throwable) {
                                // Any other failure while filling the array drops all thresholds,
                                // but the spec is still created.
                                CrashShield.handleThrowable(manager, e)
                                thresholds = null
                            }
                        } else {
                            thresholds = null
                        }
                    } catch (e: Throwable) {
                        CrashShield.handleThrowable(ModelManager::class.java, e)
                        thresholds = null
                    }
                } else {
                    thresholds = null
                }
                spec = ModelSpec(useCase, assetUri, rulesUri, versionId, thresholds)
            } catch (e: Exception) {
            }
            return spec
        }

        /**
         * Returns the largest centered rectangle inside size that matches ratio. It returns the
         * full frame when the two ratio values differ by at most 0.0005.
         */
        @JvmStatic
        fun cropRect(size: PixelSize, ratio: AspectRatio): Rect {
            var width = size.width
            val targetRatio = ratio.value()
            val sourceWidth = size.width
            var height = size.height
            val difference = Math.abs(targetRatio - AspectRatio.of(sourceWidth, height).value())
            var left = 0
            if (difference <= 0.0005f) {
                return Rect(0, 0, width, height)
            }
            val top: Int
            // When the source's ratio value is larger, it keeps the full height and trims equal
            // amounts from left and right. For example, 4000×3000 with a target value of 1.0 gives
            // width 3000, left 500 and Rect(500, 0, 3500, 3000).
            if (AspectRatio.of(width, height).value() > ratio.value()) {
                val round = Math.round(ratio.value() * height)
                left = Math.round((width - round) / 2.0f)
                width = round
                top = 0
            } else {
                // Otherwise it keeps the full width, derives the height as round(width / ratio)
                // and centers it vertically; left stays 0.
                val round = Math.round(width / ratio.value())
                top = Math.round((height - round) / 2.0f)
                height = round
            }
            return Rect(left, top, width + left, height + top)
        }

        /**
         * Returns true when current equals other, or when current is one parenthesized group whose
         * trimmed inside equals other. For example, "( abc )" matches "abc".
         */
        @JvmStatic
        fun isParenthesizedEqual(current: String, other: String?): Boolean {
            if (current == other) {
                return true
            }
            if (current.length != 0) {
                var index = 0
                var depth = 0
                var position = 0
                while (index < current.length) {
                    val ch = current[index]
                    val nextPosition = position + 1
                    // The first character must open a group; "abc" vs "x" fails here.
                    if (position == 0 && ch != '(') {
                        return false
                    }
                    if (ch != '(') {
                        // Depth returning to zero before the last character means several groups,
                        // such as "(a)(b)", which is rejected.
                        if (ch == ')' && --depth == 0 && position != current.length - 1) {
                            return false
                        }
                    } else {
                        depth++
                    }
                    index++
                    position = nextPosition
                }
                if (depth == 0) {
                    // Only one outer layer is stripped, so "((a))" matches "(a)" but not "a". An
                    // empty current returns false unless other is also equal to it.
                    val inner = current.substring(1, current.length - 1)
                    return inner.trim() == other
                }
                return false
            }
            return false
        }

        /**
         * Picks the drag offset's component along the configured orientation: x for Horizontal and
         * y for every other orientation.
         */
        @JvmStatic
        fun mainAxisOffset(state: DragState): Float {
            if (state.getConfig().orientation == Orientation.Horizontal) {
                return OffsetValues.x(state.getOffset())
            }
            return OffsetValues.y(state.getOffset())
        }

        /**
         * Removes stale model files for the master's use case, then hands the current version's
         * file to the callback, downloading it first if needed.
         */
        @JvmStatic
        fun deleteOldFilesAndLoad(master: ModelSpec, slaves: ArrayList<*>) {
            val useCase = master.useCase
            val directory = ModelFiles.getModelsDirectory()
            val versionId = master.versionId
            if (directory != null) {
                val files = directory.listFiles()
                if (files != null && files.size != 0) {
                    // Files are named useCase_versionId, so for use case "seg" at version 3,
                    // "seg_2" is deleted and "seg_3" is kept.
                    val currentPrefix = useCase + "_" + versionId
                    for (file in files) {
                        val name = file.name
                        if (name.startsWith(useCase, false) && !name.startsWith(currentPrefix, false)) {
                            file.delete()
                        }
                    }
                }
            }
            val fileName = master.useCase + "_" + versionId
            val callback = ModelFileCallback(2, slaves)
            val assetUri = master.assetUri
            val file = File(ModelFiles.getModelsDirectory(), fileName)
            // A download starts only when there is an asset URI and the file is missing; the
            // callback then receives the file from the download task instead of here.
            if (assetUri != null && !file.exists()) {
                FileDownloadTask(assetUri, file, callback).execute()
                return
            }
            // Reached when the file already exists or no asset URI is set; in the latter case the
            // file passed may not exist.
            callback.onFileReady(file)
        }

        /**
         * Items are joined one per line with leading and trailing newlines; for ["a", "b"] the
         * text "\na,\nb\n" goes through k_2.b and "}," is appended. An empty collection gives "
         * }".
         */
        @JvmStatic
        fun joinToStringEndWithIndent(collection: Collection<*>): String {
            if (!collection.isEmpty()) {
                return kotlin.text.k_2.b(collection.joinToString(",\n", "\n", "\n")) + "},"
            }
            return " }"
        }

        /**
         * Maps Android actions to local codes: ACTION_DOWN (0) becomes 2, ACTION_UP (1) becomes 1,
         * and anything else becomes 0.
         */
        @JvmStatic
        fun keyEventType(event: KeyEvent): Int {
            val action = event.action
            if (action != 0) {
                if (action != 1) {
                    return 0
                }
                return 1
            }
            return 2
        }

        /**
         * Reuses the wrapper held in refHolder while it wraps the same database; any other
         * database, or an empty holder, gets a new wrapper that replaces the cached one.
         */
        @JvmStatic
        fun getOrCreateDatabaseHelper(refHolder: RefHolder, sqLiteDatabase: SQLiteDatabase): DatabaseWrapper {
            val cached = refHolder.value as DatabaseWrapper?
            if (cached != null) {
                if (cached.database == sqLiteDatabase) {
                    return cached
                }
            }
            val wrapper = DatabaseWrapper(sqLiteDatabase)
            refHolder.value = wrapper
            return wrapper
        }

        /**
         * Rebuilds the gallery store from device images and videos. Items are collected in memory
         * and stored in one call after both lists are processed.
         */
        @JvmStatic
        suspend fun importWeathershotDirectory(galleryImage: GalleryStore, currentUser: SocialUser?): Unit {
            Log.i(MediaUploader::class.java.name, "importWeathershotDirectory()")
            try {
                val items = ArrayList<GalleryItem>()
                // Preparation runs on the IO dispatcher and finishes before any media is queried.
                withContext(Dispatchers.IO, PrepareStoreBlock(galleryImage, null))
                val images = MediaQueries.queryImages()
                val videos = MediaQueries.queryVideos()
                if (!images.isEmpty()) {
                    for (image in images) {
                        val title = image.title
                        val path: String
                        // From API 29 the content URI string identifies the item; older versions
                        // use the file path, or an empty string when there is none.
                        if (Build.VERSION.SDK_INT >= 29) {
                            path = image.uri.toString()
                        } else {
                            path = image.path ?: ""
                        }
                        val width = image.width
                        val height = image.height
                        val latitude = image.latitude
                        val longitude = image.longitude
                        // -1.0 in either coordinate marks a missing location, and both coordinates
                        // are then stored as 0.0.
                        val lat = if (latitude == -1.0 || longitude == -1.0) 0.0 else latitude
                        val lon = if (latitude == -1.0 || longitude == -1.0) 0.0 else longitude
                        val date = Date(image.dateTaken)
                        // Collects every post key whose original file equals this path, so one
                        // media file can be linked to several posts; a null user leaves the list
                        // empty.
                        val postIds = ArrayList<String>()
                        if (currentUser != null) {
                            val postsOriginalFiles = currentUser.postsOriginalFiles
                            if (postsOriginalFiles != null && postsOriginalFiles.containsValue(path)) {
                                for (entry in postsOriginalFiles.entries) {
                                    if (entry.value == path) {
                                        postIds.add(entry.key)
                                    }
                                }
                            }
                        }
                        items.add(
                            GalleryItem(
                                path, width, height, null, null, lat, lon, date, null, null, postIds, null, null,
                                title, false, false, 56088
                            )
                        )
                    }
                }
                // Videos are converted the same way as images, with the same path, location and
                // post rules.
                if (!videos.isEmpty()) {
                    for (video in videos) {
                        val title = video.title
                        val path: String
                        if (Build.VERSION.SDK_INT >= 29) {
                            path = video.uri.toString()
                        } else {
                            path = video.path ?: ""
                        }
                        val width = video.width
                        val height = video.height
                        val latitude = video.latitude
                        val longitude = video.longitude
                        val lat = if (latitude == -1.0 || longitude == -1.0) 0.0 else latitude
                        val lon = if (latitude == -1.0 || longitude == -1.0) 0.0 else longitude
                        val date = Date(video.dateTaken)
                        val postIds = ArrayList<String>()
                        if (currentUser != null) {
                            val postsOriginalFiles = currentUser.postsOriginalFiles
                            if (postsOriginalFiles != null && postsOriginalFiles.containsValue(path)) {
                                for (entry in postsOriginalFiles.entries) {
                                    if (entry.value == path) {
                                        postIds.add(entry.key)
                                    }
                                }
                            }
                        }
                        items.add(
                            GalleryItem(
                                path, width, height, null, null, lat, lon, date, null, null, postIds, null, null,
                                title, false, false, 56088
                            )
                        )
                    }
                }
                // Reached only if every step above succeeded; any exception is printed and
                // swallowed, so nothing is stored in that case.
                withContext(Dispatchers.IO, StoreItemsBlock(galleryImage, items, null))
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * True when the main-axis offset is zero or negative; a NaN offset also returns true,
         * because the comparison is negated.
         */
        @JvmStatic
        fun isMainAxisNotPositive(state: DragState): Boolean {
            state.getConfig()
            mainAxisOffset(state)
            return !(mainAxisOffset(state) > 0.0f)
        }
    }

    /**
     * Default does nothing; subclasses override it only when they react to visibility.
     */
    open fun onVisibilityChanged(visible: Boolean) {
    }

    abstract fun isReady(): Boolean

    abstract fun setEnabledState(enabled: Boolean)

    abstract fun setPageIndex(index: Int)

    abstract fun setSelectedIndex(index: Int)

    abstract fun onDetach()

    abstract fun setTypeface(typeface: Typeface)
}
