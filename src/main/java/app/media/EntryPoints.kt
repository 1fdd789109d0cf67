/*
 * Groups static helpers in a companion object: a list section composed through ComposerImpl,
 * SQLite insert and schema readers, component-rule and wildcard matching, storage-permission
 * checks and requests chosen by SDK level, window and font adjustments, bit-level skipping over a
 * Resource reader, and a recursive tagged encoder for FieldValue. The only shared state is
 * applicationContextRef; the permission checks fall back to fixed answers while it is null or
 * cleared. matchesIntentRule builds on matchesRule, which builds on matchesWildcard. skipBlockData
 * builds on readBits, and createComponentBinding builds on unwrapComponent.
 */
package app.media

import lazylayout.MessageIntentHandler

import app.journal.SortComparator

import media.Resource

import graphics.Transformer

import core.DatabasePostMigration
import core.ItemSelectedHandler

import environment.Environment2

import logging.Logger2

import fonts.PaintCache
import fonts.PictureListenerWrapper
import fonts.StickerMapper

import runtime.Composer
import runtime.ComposerImpl
import runtime.ComposerKeys

import camera.CameraController
import camera.SourceWrapper

import sources.ContextSource

import executors.ExecutorsHolder

import text.font.TypefaceCompatBase

import futures.FutureHandle

import androidx.fragment.app.H_2
import androidx.fragment.app.M_2

import lifecycle.ViewModelFactory

import firestore.proto.FieldValue

import app.dispatch2.FutureResult
import app.dispatch2.FutureTransforms

import app.dispatch3.FragmentStackProvider

import app.social.auth.CallbackDispatcher

import app.util.LazyRuntimeException

import app.network.ObservableHolder
import app.network.ViewFinder

import app.viewmodel.HiltViewModelFactory
import app.viewmodel.ViewModelComponent

import inject.AppComponentImpl

import app.di.ComponentHolder
import app.di.HasComponent

import windowing.WindowCompat

import density.DensityResolver

import imaging.ImageUtil

import schema.ForeignKeyRow
import schema.IndexInfo

import sqlite.SQLiteConnection
import sqlite.SqlStatement

import model.ValueComparator
import model.ValueLists

import enums.EnumOrdinals

import container.DependencyContainer

import rules.ComponentRule

import layout.Alignment
import layout.Arrangement
import layout.ControllerHolder
import layout.LayoutDefaults

import ui.Modifier

import gestures.MeasurePolicy

import lazylist.ItemBinding
import lazylist.ItemSpec
import lazylist.ListInitializer
import lazylist.ListItems
import lazylist.ScrollState

import measure.ItemFactory

import anim.ThemeHolder

import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.database.SQLException
import android.database.sqlite.SQLiteDatabase
import android.graphics.Paint
import android.graphics.Typeface
import android.os.Build
import android.support.v4.media.session.a_2
import android.util.Log
import android.view.View
import android.view.Window

import java.lang.ref.WeakReference

import kotlin.math.pow

abstract class EntryPoints {
    companion object {
        /**
         * Weakly held Context read by the permission checks. When it is null or its Context is
         * gone, they skip the lookup: the read and write checks return false and the
         * permanent-denial check returns true.
         */
        var applicationContextRef: WeakReference<Context>? = null
        const val DEFAULT_FLAGS = 0

        /**
         * Renders items through LazyListLayouts.lazyList. It resolves any parameter left at its
         * default and remembers the scroll state, measure policy and item spec across
         * compositions.
         */
        public fun ComposeSection(
            items: ListItems,
            modifier: Modifier,
            state: ScrollState,
            controller: ControllerHolder,
            arrangement: Arrangement,
            alignment: Alignment,
            measurePolicy: MeasurePolicy,
            flag: Boolean,
            function: Function1<Any, Unit>,
            composer: Composer,
            changed: Int) {

            // The Composer must be a ComposerImpl or this cast throws. Everything up to
            // endRestartGroup runs inside one restart group.
            val composerImpl = composer as ComposerImpl
            composerImpl.startRestartGroup(1485410512)
            // dirty merges the caller's changed mask with fixed bits and with bits recording
            // whether items and function changed. Later branches test masked slices of it.
            val dirty = changed or (if (composerImpl.changed(items)) 4 else 2) or 0x6596cb0 or
                    (if (composerImpl.changedInstance(function)) 536870912 else 268435456)
            var modif: Modifier
            var arrange: Arrangement
            var alig: Alignment
            var measPol: MeasurePolicy
            var scroll: ScrollState
            var controll: ControllerHolder
            var reverseScr = flag
            // When the masked dirty bits match the fixed pattern and the composer is skipping, the
            // body is skipped. The incoming arguments are kept so the restart scope below still
            // receives values.
            if ((0x12492493 and dirty) == 306783378 && composerImpl.isSkipping()) {
                composerImpl.skipToGroupEnd()
                modif = modifier
                scroll = state
                controll = controller
                arrange = arrangement
                alig = alignment
                measPol = measurePolicy
            } else {
                // startDefaults and endDefaults bracket the resolution of default arguments and
                // must stay paired.
                composerImpl.startDefaults()
                val empty = ComposerKeys.EMPTY
                val valChanged: Int
                // Bit 1 of changed with still-valid defaults means the passed values are used as
                // they are. The mask clears the bits belonging to the defaulted parameters.
                if ((changed and 1) != 0 && !composerImpl.isDefaultsInvalid()) {
                    composerImpl.skipToGroupEnd()
                    scroll = state
                    controll = controller
                    arrange = arrangement
                    alig = alignment
                    valChanged = dirty and 0xFE38FC7F.toInt()
                    modif = modifier
                    measPol = measurePolicy
                } else {
                    // Otherwise every defaulted parameter gets its default, and reverseScr is
                    // forced to true, so the flag argument only counts on the other two paths.
                    modif = Modifier.EMPTY
                    val inputs = arrayOf<Any>()
                    val saver = ScrollState.SAVER
                    val invalid = composerImpl.changedInt(0) or composerImpl.changedInt(0)
                    // The ListInitializer is rebuilt only when the invalid check is true or
                    // nothing is stored yet. The same remembered-value pattern guards the measure
                    // policy and the item spec below.
                    var initializer = composerImpl.rememberedValue()
                    if (invalid || initializer === empty) {
                        initializer = ListInitializer(0)
                        composerImpl.updateRememberedValue(initializer)
                    }
                    // rememberSaveable gets no inputs, the ScrollState saver and the remembered
                    // initializer. Its result must be a ScrollState or the cast fails.
                    scroll = LazyListLayouts.rememberSaveable(
                        inputs,
                        saver,
                        initializer as Function0<Any>,
                        composerImpl,
                        0,
                        4
                    ) as ScrollState
                    val zero = 0f
                    // The default controller is a ControllerHolder of four zeros.
                    controll = ControllerHolder(zero, zero, zero, zero)
                    val defaultArrangement = LayoutDefaults.DEFAULT_ARRANGEMENT
                    alig = LayoutDefaults.DEFAULT_ALIGNMENT
                    // The measure policy is keyed on the current ThemeHolder value. A theme change
                    // rebuilds it; otherwise the remembered instance is reused.
                    val themeSettings = ThemeHolder.current(composerImpl)
                    val themeChanged = composerImpl.changed(themeSettings)
                    var policy = composerImpl.rememberedValue()
                    if (themeChanged || policy === empty) {
                        policy = MeasurePolicy(themeSettings)
                        composerImpl.updateRememberedValue(policy)
                    }
                    measPol = policy as MeasurePolicy
                    arrange = defaultArrangement
                    valChanged = dirty and 0xFE38FC7F.toInt()
                    reverseScr = true
                }
                composerImpl.endDefaults()
                // itemsFlags keeps only the items bits of valChanged. itemsChanged asks the
                // composer about items only when those bits are not decisive, and is true without
                // asking when (itemsFlags and 6) == 4.
                val itemsFlags = (valChanged and 0xe) or 0x1b0
                val itemsChanged = ((itemsFlags and 0xe) xor 6) > 4 && composerImpl.changed(items) ||
                        (itemsFlags and 6) == 4
                // The ItemSpec wraps an ItemFactory built from controll, items and alig. It is
                // rebuilt only when items changed or nothing is remembered, so a new controll or
                // alig alone does not rebuild it.
                var spec = composerImpl.rememberedValue()
                if (itemsChanged || spec === empty) {
                    spec = ItemSpec(ItemFactory(controll, items, alig, 4))
                    composerImpl.updateRememberedValue(spec)
                }
                // The last argument is (valChanged shr 27) masked with 0xe, passed on as the lazy
                // list's own changed bits.
                LazyListLayouts.lazyList(modif, scroll, spec as ItemSpec, controll, measPol, reverseScr, arrange, alig, function, composerImpl, 818113542, valChanged shr 27 and 0xe)
            }
            // When a scope comes back, its block is set to an ItemBinding holding the resolved
            // arguments and the caller's original changed mask, not the dirty one.
            val scope = composerImpl.endRestartGroup()
            if (scope != null)
                scope.block = ItemBinding(items, modif, scroll, controll, arrange, alig, measPol, reverseScr, function, changed)
        }

        /**
         * Inserts one row inside its own transaction and lets no exception escape. Failures are
         * only logged and the method returns normally, so callers cannot tell success from
         * failure.
         */
        fun insertRowOrLog(
            table: String,
            values: ContentValues,
            database: SQLiteDatabase
        ) {
            try {
                try {
                    // Because beginTransaction is inside the inner try, the finally block always
                    // runs endTransaction once the inner try has been entered.
                    database.beginTransaction()
                    database.insertOrThrow(table, null, values)
                    // This line is reached only if insertOrThrow did not throw. Without it,
                    // endTransaction rolls the insert back.
                    database.setTransactionSuccessful()
                } catch (e: SQLException) {
                    // SQLException failures are logged with the table, database version, values
                    // and exception through the Environment2 logger.
                    val message = "Exception on insert to " + table + ", db version:" + database.version +
                            ". Values: " + values.toString() + " caused: " + e.toString()
                    Environment2.getInstance().getLogger().log(message, 0, 1, true)
                } finally {
                    database.endTransaction()
                }
            } catch (th: Throwable) {
                // Any other Throwable, including one thrown by endTransaction in the finally
                // block, ends up here and is logged through Logger2.
                val message = "Error on insert to " + table + ", db version:" + database.version +
                        ". Values: " + values.toString() + " caused: " + th.toString()
                Logger2.log(message, 0, 0, true)
            }
        }

        fun matchesRule(
            component: ComponentRule?,
            ruleComponent: ComponentRule
        ): Boolean {
            // A missing component matches only the catch-all rule whose package and class are both
            // "*".
            if (component == null) {
                return ruleComponent.packageName == "*" &&
                        ruleComponent.className == "*"
            }

            // Wildcards belong to the rule side only. A component whose string form contains '*'
            // is rejected with IllegalArgumentException.
            if (component.toString().contains("*"))
                throw IllegalArgumentException("Wildcard can only be part of the rule.")

            // Each part matches exactly, or through matchesWildcard when equality fails. A rule
            // part with a malformed wildcard therefore throws only for names it does not equal.
            // Example: rule package "app.*" matches component package "app.media".
            val packageMatches = component.packageName == ruleComponent.packageName ||
                    matchesWildcard(component.packageName, ruleComponent.packageName)
            val classMatches = component.className == ruleComponent.className ||
                    matchesWildcard(component.className, ruleComponent.className)
            return packageMatches && classMatches
        }

        fun computeScale(width: Int, height: Int, targetWidth: Int, targetHeight: Int, mode: Int): Double {
            // The ratios use double division, so a zero width or height yields infinity, not an
            // exception. Example: 100x50 into 200x200 gives f = 2.0 and d = 4.0.
            val f = targetWidth.toDouble() / width
            val d = targetHeight.toDouble() / height
            // Ordinal 0 takes the larger ratio (4.0 in the example, so both sides reach at least
            // the target). Ordinal 1 takes the smaller (2.0, so both sides fit inside it). Any
            // other ordinal throws LazyRuntimeException.
            val o = EnumOrdinals.ordinal(mode)
            if (o == 0)
                return Math.max(f, d)
            if (o == 1)
                return Math.min(f, d)
            throw LazyRuntimeException(0)
        }

        fun findIndex(i: Int, handler: MessageIntentHandler, obj: Any?): Int {
            // Keeps position i when there is nothing to look up: obj is null, the handler is
            // empty, or the key at i already equals obj. The i < getItemCount() test runs before
            // getKey, so an out-of-range i never reaches getKey. Otherwise the handler's index for
            // obj is used, falling back to i when it is -1.
            if (obj == null || handler.getItemCount() == 0 || (i < handler.getItemCount() && obj == handler.getKey(i))) {
                return i
            }
            val index: Int = handler.getIndex(obj)
            return if (index == -1) i else index
        }

        fun unwrapComponent(cls: Class<*>, obj: Any?): Any? {
            // Unwraps HasComponent objects recursively until a ComponentHolder is reached, then
            // casts it to cls; the cast throws ClassCastException if the holder is not a cls. A
            // null obj passes neither type check, so obj!! in the message throws
            // NullPointerException before the IllegalStateException is built.
            return if (obj is ComponentHolder) {
                cls.cast(obj)
            } else if (obj is HasComponent) {
                unwrapComponent(cls, (obj as HasComponent).generatedComponent())
            } else {
                throw IllegalStateException(
                    "Given component holder ${obj!!.javaClass} does not implement ${ComponentHolder::class.java} or ${HasComponent::class.java}"
                )
            }
        }

        fun createComponentBinding(host: H_2, delegateFactory: ViewModelFactory): HiltViewModelFactory {
            // The host must unwrap to an AppComponentImpl. The object from its providerFactory
            // must carry an ObservableHolder in file and a DependencyContainer in view; each is
            // checked only by its cast.
            val serviceProvider = (unwrapComponent(ViewModelComponent::class.java, host) as AppComponentImpl).providerFactory.get()
            val observableHolder = serviceProvider.file as ObservableHolder
            val dependencyContainer = serviceProvider.view as DependencyContainer
            return HiltViewModelFactory(dependencyContainer, delegateFactory, observableHolder)
        }

        fun loadSingletonFuture(context: Context): FutureResult {

                    // The base future is created at most once per CameraController.instance. Both
                    // the null check and the store into controller.future happen under
                    // controller.lock, so concurrent callers share the first stored handle.
                    val controller: CameraController = CameraController.instance
                    var futureHandle: FutureHandle?
                    synchronized(controller.lock) {
                        futureHandle = controller.future
                        if (futureHandle == null) {
                            val handler = ItemSelectedHandler(context)
                            futureHandle =
                                TypefaceCompatBase.resolveValue(
                                    CallbackDispatcher(
                                        21,
                                        controller,
                                        handler
                                    )
                                )
                            controller.future = futureHandle
                        }
                    }
                    // Each call builds a fresh ContextSource and SourceWrapper. It passes the
                    // shared handle, a FragmentStackProvider around the wrapper and the
                    // ExecutorsHolder executor to FutureTransforms.transform and returns that
                    // result; controller.future is not replaced.
                    val source = ContextSource(context, 2)
                    val wrapper = SourceWrapper(source, 0)
                    val executor = ExecutorsHolder.getExecutor()
                    return FutureTransforms.transform(
                        futureHandle,
                        FragmentStackProvider(wrapper, 19),
                        executor
                    )

        }
        fun hasReadExternalStoragePermission(): Boolean {
            Log.i(EntryPoints::class.java.name, "hasPermissionsReadExternalStorage()")
            val context: Context? = applicationContextRef?.get()
            if (context == null)
                return false
            // The legacy read permission is looked up on every call but decides the result only
            // for SDK 32 and below.
            val hasReadPermission: Boolean = PermissionHelper.hasPermission(context, "android.permission.READ_EXTERNAL_STORAGE")
            var hasPermission = true
            // By SDK level: up to 28, the read permission alone; 29 to 32, read plus
            // ACCESS_MEDIA_LOCATION; 33, READ_MEDIA_IMAGES or READ_MEDIA_VIDEO, plus
            // ACCESS_MEDIA_LOCATION; 34 and above, READ_MEDIA_VISUAL_USER_SELECTED alone. Example:
            // on 33 with only video and media location granted, the result is true.
            when (Build.VERSION.SDK_INT) {
                in 0..28 -> hasPermission = hasReadPermission
                in 29..32 -> { hasPermission = hasReadPermission
                    // ACCESS_MEDIA_LOCATION is consulted only after the first condition passed, so
                    // a failed read check is final.
                    if (hasPermission) {
                        hasPermission = PermissionHelper.hasPermission(context, "android.permission.ACCESS_MEDIA_LOCATION")
                    }
                }
                in 33..33 -> {
                    if (!PermissionHelper.hasPermission(context, "android.permission.READ_MEDIA_IMAGES") && !PermissionHelper.hasPermission(
                            context, "android.permission.READ_MEDIA_VIDEO"
                        )
                    ) {
                        hasPermission = false
                    }
                    if (hasPermission) {
                        hasPermission = PermissionHelper.hasPermission(context, "android.permission.ACCESS_MEDIA_LOCATION")
                    }
                }
                else ->
                    hasPermission = PermissionHelper.hasPermission(context, "android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
            }
            return hasPermission
        }

        fun hasWriteExternalStoragePermission(): Boolean {
            // Below SDK 29 the answer is the WRITE_EXTERNAL_STORAGE grant, or false without a live
            // Context. From 29 on it is always true with no lookup.
            if (Build.VERSION.SDK_INT < 29) {
                Log.i(
                    EntryPoints::class.java.name,
                    "hasPermissionsWriteExternalStorage() ANDROID <= 9 WRITE PERMISSION REQUIRED"
                )
                val androidContext: Context? = applicationContextRef?.get()
                return if (androidContext != null) {
                    PermissionHelper.hasPermission(
                        androidContext,
                        "android.permission.WRITE_EXTERNAL_STORAGE"
                    )
                } else {
                    false
                }
            }
            Log.i(
                EntryPoints::class.java.name,
                "hasPermissionsWriteExternalStorage() ANDROID >= 10 WRITE PERMISSION NOT REQUIRED"
            )
            return true
        }


        fun matchesIntentRule(intent: Intent, ruleComponent: ComponentRule): Boolean {

            // An explicit component is wrapped in a ComponentRule. Without one, matchesRule
            // receives null and succeeds only for the "*"/"*" rule.
            val componentName = intent.component
            val intentComponent =
                if (componentName != null) ComponentRule(componentName) else null
            if (matchesRule(intentComponent, ruleComponent)) {
                return true
            }
            // An implicit intent can still match by its target package, but only against rules
            // whose class is "*". An explicit intent that failed matchesRule returns false without
            // its package being checked.
            if (intent.component == null) {
                val intentPackage = intent.getPackage()
                return intentPackage != null && (intentPackage == ruleComponent.packageName || matchesWildcard(
                    intentPackage,
                    ruleComponent.packageName
                )) && ruleComponent.className == "*"
            }
            return false
        }

        fun isReadPermissionPermanentlyDenied(host: H_2): Boolean {
            Log.i(
                EntryPoints::class.java.name,
                "permissionPermanentlyDeniedReadExternalStorage()"
            )
            // Without a live Context this reports true, the same answer as a permanent denial.
            if (applicationContextRef?.get() != null) {
                // A permission counts as permanently denied when the host would not show a
                // rationale for it. On SDK 33 only READ_MEDIA_IMAGES is consulted.
                return when (Build.VERSION.SDK_INT) {
                    in 0..32 ->
                        !host.shouldShowRequestPermissionRationale("android.permission.READ_EXTERNAL_STORAGE")
                    in 33..33 ->
                        !host.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_IMAGES")
                    else ->
                        !host.shouldShowRequestPermissionRationale("android.permission.READ_MEDIA_VISUAL_USER_SELECTED")
                }
            }
            return true
        }

        // Reads a field that widens to the next bit count while every bit of the previous field is set.
        fun readBits(
            reader: Resource,
            firstBits: Int,
            secondBits: Int,
            thirdBits: Int
        ): Int {
            // Widths above 31 are rejected before any shift is done.
            ImageUtil.checkArgument(Math.max(Math.max(firstBits, secondBits), thirdBits) <= 31)
            // firstMax and secondMax are the all-ones values that signal that a wider field
            // follows. Example with widths 5, 8 and 16: firstMax is 31 and secondMax is 255.
            val firstMax = (1 shl firstBits) - 1
            val secondMax = (1 shl secondBits) - 1
            // The sum of both maxima and 1 shl thirdBits goes through
            // DatabasePostMigration.checkedAdd, and the result is discarded.
            DatabasePostMigration.checkedAdd(
                DatabasePostMigration.checkedAdd(firstMax, secondMax),
                1 shl thirdBits
            )
            // Every read is preceded by a bitsLeft check, and -1 is returned instead of reading
            // past the end. Trace with widths 5, 8 and 16: reading 31, then 255, then 1000 gives
            // 31 + 255 + 1000 = 1286. A first field of 12 returns 12 after five bits.
            if (reader.bitsLeft() >= firstBits) {
                var value = reader.read(firstBits)
                if (value == firstMax) {
                    if (reader.bitsLeft() < secondBits) {
                        return -1
                    }
                    val second = reader.read(secondBits)
                    value += second
                    if (second == secondMax) {
                        if (reader.bitsLeft() < thirdBits) {
                            return -1
                        }
                        // The third field has no escape value. Its reading is added to both
                        // earlier all-ones values.
                        return reader.read(thirdBits) + value
                    }
                }
                return value
            }
            return -1
        }

        fun readForeignKeyRows(statement: SqlStatement): List<ForeignKeyRow> {
            // Column positions are looked up once by name (id, seq, from, to) and reused for every
            // row.
            val id: Int = AppContextHolder.columnIndexOf(statement, "id")
            val sequence: Int = AppContextHolder.columnIndexOf(statement, "seq")
            val from: Int = AppContextHolder.columnIndexOf(statement, "from")
            val to: Int = AppContextHolder.columnIndexOf(statement, "to")
            // All remaining rows are consumed and returned in ForeignKeyRow's natural order, so
            // the statement's row order does not matter. The statement is stepped to its end but
            // not closed here.
            return buildList {
                while (statement.step())
                    add(
                        ForeignKeyRow(
                            statement.getLong(id).toInt(),
                            statement.getLong(sequence).toInt(),
                            statement.getText(from),
                            statement.getText(to)
                        )
                    )
            }.sorted()
        }

        fun readIndexInfo(
            connection: SQLiteConnection,
            name: String,
            unique: Boolean
        ): IndexInfo? {
            return connection.prepare("PRAGMA index_xinfo(`$name`)").use { statement ->
                val seqno: Int = AppContextHolder.columnIndexOf(statement, "seqno")
                val cid: Int = AppContextHolder.columnIndexOf(statement, "cid")
                val columnName: Int = AppContextHolder.columnIndexOf(statement, "name")
                val desc: Int = AppContextHolder.columnIndexOf(statement, "desc")
                // If the result lacks any of the four expected columns, the index is reported as
                // null rather than built partially.
                if (seqno == -1 || cid == -1 || columnName == -1 || desc == -1) {
                    return null
                }
                val columnsBySeq = LinkedHashMap<Int, String>()
                val ordersBySeq = LinkedHashMap<Int, String>()

                while (statement.step()) {
                    // Rows with a negative cid are skipped. SQLite's index_xinfo gives such cids
                    // to the rowid and to expression columns, so only named table columns are
                    // kept.
                    if (statement.getLong(cid).toInt() < 0) {
                        continue
                    }
                    val seq: Int = statement.getLong(seqno).toInt()
                    val column: String = statement.getText(columnName)
                    val order: String
                    // A desc value above zero means descending; zero gives ASC.
                    if (statement.getLong(desc) > 0L) { order = "DESC" } else { order = "ASC" }
                    // Both maps are keyed by seqno, so a repeated seqno keeps the last row's
                    // values.
                    columnsBySeq.put(seq, column)
                    ordersBySeq.put(seq, order)
                }
                // The entries are ordered with SortComparator instances and only the values are
                // kept. Both maps share the same keys, so the two lists have equal length.
                val columns = columnsBySeq.entries.sortedWith(SortComparator(7)).map { it.value }.toList()
                val orders = ordersBySeq.entries.sortedWith(SortComparator(8)).map { it.value }.toList()
                IndexInfo(name, unique, columns, orders)
            }
        }

        public fun requestReadStoragePermission(
            i: Int,
            host: H_2,
            rationale: String
        ) {
            Log.i(
                EntryPoints::class.java.name,
                "requestPermissionsReadExternalStorage()"
            )
            // The permission list depends on SDK level: up to 28, READ_EXTERNAL_STORAGE; 29 to 32,
            // that plus ACCESS_MEDIA_LOCATION; 33, images, video and media location together; 34
            // and above, the same three plus READ_MEDIA_VISUAL_USER_SELECTED. i is passed through
            // unchanged.
            when (Build.VERSION.SDK_INT) {
                in 0..28 -> PermissionHelper.requestPermissions(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
                in 29..32 -> PermissionHelper.requestPermissions(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"
                )
                in 33..33 -> PermissionHelper.requestPermissions(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"
                )
                else -> PermissionHelper.requestPermissions(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION",
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                )
            }
        }

        public fun requestReadStoragePermissionFragment(
            host: M_2,
            rationale: String,
            i: Int
        ) {
            Log.i(
                EntryPoints::class.java.name,
                "requestPermissionsReadExternalStorage()"
            )
            // The SDK branches and permission lists match requestReadStoragePermission, but this
            // goes to an M_2 host through requestPermissionsCompat, with rationale before i in the
            // parameters.
            when (Build.VERSION.SDK_INT) {
                in 0..28 -> PermissionHelper.requestPermissionsCompat(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_EXTERNAL_STORAGE"
                )
                in 29..32 -> PermissionHelper.requestPermissionsCompat(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_EXTERNAL_STORAGE", "android.permission.ACCESS_MEDIA_LOCATION"
                )
                in 33..33 -> PermissionHelper.requestPermissionsCompat(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION"
                )
                else -> PermissionHelper.requestPermissionsCompat(
                    host,
                    rationale,
                    i,
                    "android.permission.READ_MEDIA_IMAGES",
                    "android.permission.READ_MEDIA_VIDEO", "android.permission.ACCESS_MEDIA_LOCATION",
                    "android.permission.READ_MEDIA_VISUAL_USER_SELECTED"
                )
            }
        }

        public fun requestWriteStoragePermission(
            i: Int,
            host: H_2,
            rationale: String
        ) {
            // Only below SDK 29 is anything requested; from 29 on the call only logs.
            if (Build.VERSION.SDK_INT < 29) {
                Log.i(
                    EntryPoints::class.java.name,
                    "requestPermissionsWriteExternalStorage()"
                )
                PermissionHelper.requestPermissions(
                    host,
                    rationale,
                    i,
                    "android.permission.WRITE_EXTERNAL_STORAGE"
                )
                return
            }
            Log.i(
                EntryPoints::class.java.name,
                "requestPermissionsWriteExternalStorage() ANDROID >= 10 WRITE PERMISSION NOT REQUIRED"
            )
        }

        public fun setImmersiveMode(window: Window, isImmersive: Boolean) {
            val sdkInt = Build.VERSION.SDK_INT
            // SDK 35 and up, and SDK 30 and up, each delegate to their own WindowCompat call. Only
            // older releases reach the decor-view flag path.
            if (sdkInt >= 35) {
                WindowCompat.setFitsApi35(window, isImmersive)
            } else if (sdkInt >= 30) {
                WindowCompat.setFitsApi30(window, isImmersive)
            } else {
                // Older releases toggle the layout flags on the decor view directly.
                val view = window.decorView
                val flags = view.systemUiVisibility
                val layoutFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                        View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                // Immersive clears the three layout flags and non-immersive sets them, leaving
                // every other visibility bit untouched. Example: flags holding only LAYOUT_STABLE
                // become 0 when isImmersive is true.
                view.systemUiVisibility =
                    if (isImmersive) {
                        flags and layoutFlags.inv()
                    } else {
                        flags or layoutFlags
                    }
            }
        }

        fun applyFontVariations(typeface: Typeface?, wrapper: PictureListenerWrapper, context: Context): Typeface? {
            // Below SDK O (26), with a null typeface, or with no variations, the input comes back
            // as it is.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
                return typeface
            }
            if (typeface == null)
                return null
            val arrayList = wrapper.variations
            if (arrayList.isEmpty())
                return typeface
            // A single Paint kept in PaintCache.paintHolder is created on first use. Later calls
            // reuse it and overwrite its typeface.
            val paintHolder = PaintCache.paintHolder
            var paint = paintHolder.get() as Paint?
            if (paint == null) {
                paint = Paint()
                paintHolder.set(paint)
            }
            paint.setTypeface(typeface)
            // Each variation is mapped by a StickerMapper built from the context's density, and
            // the results are joined into one settings string applied to the Paint.
            val density = DensityResolver.fromContext(context)
            Transformer.setFontVariationSettings(
                paint,
                ViewFinder.joinToString(arrayList,
                    null,
                    StickerMapper(density, 0), 31)
            )
            // The result is the Paint's typeface after the settings were applied, not the input
            // typeface.
            return paint.typeface
        }

        fun skipHeaderBits(reader: Resource) {
            // Consumes 3 then 8 bits unconditionally, then two flag bits, then 5 bits if the first
            // flag is set and 6 if the second is. Both flags are read before either optional
            // field, so the total is 13, 18, 19 or 24 bits.
            reader.skipBits(3)
            reader.skipBits(8)
            val first = reader.readBit()
            val second = reader.readBit()
            if (first) {
                reader.skipBits(5)
            }
            if (second) {
                reader.skipBits(6)
            }
        }

        fun skipBlockData(reader: Resource) {
            // A 2-bit type picks the layout. Type 0 skips 6 bits and stops; types 1, 2 and 3 first
            // read a count through readBits with widths 5, 8 and 16.
            val type = reader.read(2)
            if (type == 0) {
                reader.skipBits(6)
                return
            }
            // The +1 makes the smallest count 1. A truncated count (readBits returns -1) gives 0,
            // so type 1 skips nothing and the type 2 loop runs zero times.
            val count = readBits(reader, 5, 8, 16) + 1
            if (type == 1) {
                // Type 1 entries are a fixed 7 bits each; a count of 3 skips 21 bits.
                reader.skipBits(count * 7)
                return
            }
            if (type == 2) {
                // Type 2 entries vary in size. The wide bit selects multiplier 1 with widths 7 and
                // 8, or multiplier 5 with widths 5 and 6. Type 3 reads nothing after the count.
                val wide = reader.readBit()
                val multiplier = if (wide) 1 else 5
                val firstWidth = if (wide) 7 else 5
                val secondWidth = if (wide) 8 else 6
                var index = 0
                while (index < count) {
                    val angle: Int
                    // A set leading bit marks a fixed 7-bit entry whose angle counts as 0.
                    if (reader.readBit()) {
                        reader.skipBits(7)
                        angle = 0
                    } else {
                        // Because && short-circuits, the firstWidth field is read only when the
                        // 2-bit value is 3. One more bit follows only when that field is non-zero.
                        if (reader.read(2) == 3 && reader.read(firstWidth) * multiplier != 0) {
                            reader.skipBit()
                        }
                        // angle is the secondWidth field times the multiplier. In narrow mode a
                        // reading of 36 gives 180, which takes neither of the extra bits below.
                        angle = reader.read(secondWidth) * multiplier
                        if (angle != 0 && angle != 180) {
                            reader.skipBit()
                        }
                        reader.skipBit()
                    }
                    // For angles other than 0 and 180, a set bit here makes the entry count twice.
                    // index can then step past count and end the loop.
                    if (angle != 0 && angle != 180 && reader.readBit()) {
                        index++
                    }
                    index++
                }
            }
        }

        fun formatRoundedFloat(f: Float): String {
            // NaN and both infinities are returned as fixed strings before any arithmetic.
            if (java.lang.Float.isNaN(f)) {
                return "NaN"
            }
            if (java.lang.Float.isInfinite(f)) {
                return if (f < 0.0f) "-Infinity" else "Infinity"
            }
            // decimals is always 1, so factor is 10 and the result keeps one decimal place through
            // Float.toString.
            val decimals: Int = Math.max(1, 0)
            val factor: Float = 10.0f.toDouble().pow(decimals.toDouble()).toFloat()
            val scaled = f * factor
            // Rounding is half-up on the truncated scaled value. Example: 2.36f scales to about
            // 23.6, truncates to 23, and the remainder reaches 0.5, so 24 / 10 gives "2.4". 2.34f
            // gives "2.3".
            val truncated = scaled.toInt()
            val rounded: Float = (if (scaled - truncated >= 0.5f) truncated + 1 else truncated) / factor
            return if (decimals > 0) rounded.toString() else rounded.toInt().toString()
        }

        fun matchesWildcard(name: String, pattern: String): Boolean {
            // A pattern without '*' never matches here. Exact equality is left to the callers,
            // which test it first.
            if (!pattern.contains("*")) {
                return false
            }
            if (pattern == "*") {
                return true
            }
            // Only a single trailing '*' is supported, and it means a prefix match: "app.*"
            // matches "app.media" but not "app". Any other placement, or a second '*', throws
            // IllegalArgumentException.
            if (pattern.indexOf("*") == pattern.lastIndexOf("*") && pattern.endsWith("*")) {
                val substring = pattern.substring(0, pattern.length - 1)
                return name.startsWith(substring)
            }
            throw IllegalArgumentException("Name pattern with a wildcard must only contain a single wildcard in the end")
        }

        fun encodeValue(
            value: FieldValue,
            writer: AppContextHolder
        ) {
            // Each value is written to the same writer as a type tag followed by its payload.
            // Strings, bytes, arrays and plain maps are followed by a trailing 2. Nested values
            // recurse into this method.
            when (EnumOrdinals.ordinal(value.getValueTypeCase())) {
                0 -> writer.writeLong(5)
                1 -> {
                    writer.writeLong(10)
                    writer.writeLong(if (value.getBooleanValue()) 1L else 0L)
                }
                // Integers are written as doubles under the same tag 15 as doubles, so integer 1
                // and double 1.0 produce identical output.
                2 -> {
                    writer.writeLong(15)
                    writer.writeDouble(value.getIntegerValue().toDouble())
                }
                3 -> {
                    val d = value.getDoubleValue()
                    // d != d holds only for NaN, which is written as tag 13 with no payload. -0.0
                    // is written as 0.0, so both zeros encode alike.
                    if (d != d) {
                        writer.writeLong(13)
                    } else {
                        writer.writeLong(15)
                        writer.writeDouble(if (d == -0.0) 0.0 else d)
                    }
                }
                4 -> {
                    val timestamp = value.getTimestampValue()
                    writer.writeLong(20)
                    // After tag 20, the timestamp's D() and then C() results are written as longs.
                    writer.writeLong(timestamp.D().toLong())
                    writer.writeLong(timestamp.C().toLong())
                }
                5 -> {
                    val s = value.getStringValue()
                    writer.writeLong(25)
                    writer.writeString(s)
                    writer.writeLong(2)
                }
                6 -> {
                    writer.writeLong(30)
                    writer.writeBytes(value.getBytesValue())
                    writer.writeLong(2)
                }
                7 -> {
                    val reference = value.getReferenceValue()
                    writer.writeLong(37)
                    val path = ValueLists.parsePath(reference)
                    val size = path.segments.size
                    // The first five path segments are not encoded.
                    var index = 5
                    // Each segment from index 5 on is written as tag 60 plus its string, so a path
                    // of five or fewer segments writes tag 37 alone.
                    while (index < size) {
                        val segment = path.getSegment(index)
                        writer.writeLong(60)
                        writer.writeString(segment)
                        index++
                    }
                }
                8 -> {
                    val geoPoint = value.getGeoPointValue()
                    writer.writeLong(45)
                    writer.writeDouble(geoPoint.getLatitude())
                    writer.writeDouble(geoPoint.getLongitude())
                }
                9 -> {
                    val arrayValue = value.getArrayValue()
                    writer.writeLong(50)
                    // Array elements are encoded recursively in list order before the closing 2.
                    // An empty array writes 50 then 2.
                    for (element in arrayValue.getValuesList() as Iterable<FieldValue>) {
                        encodeValue(element, writer)
                    }
                    writer.writeLong(2)
                }
                10 -> {
                    val typeEntry = value.getMapValue().getFieldsMap().get("__type__")
                    // A map whose __type__ entry equals MAX_TYPE_MARKER is written as
                    // Int.MAX_VALUE alone.
                    if (ValueComparator.MAX_TYPE_MARKER == typeEntry) {
                        writer.writeLong(Int.MAX_VALUE.toLong())
                        return
                    }
                    // A vector map writes tag 53, then its element count as a long under tag 15,
                    // then the key "value" under tag 25, then the array itself through the
                    // recursive call.
                    if (ValueComparator.isVectorValue(value)) {
                        val fields = value.getMapValue().getFieldsMap()
                        writer.writeLong(53)
                        val count = (fields.get("value") as FieldValue).getArrayValue().getValuesCount()
                        writer.writeLong(15)
                        writer.writeLong(count.toLong())
                        writer.writeLong(25)
                        writer.writeString("value")
                        encodeValue(fields.get("value") as FieldValue, writer)
                        return
                    }
                    val mapValue = value.getMapValue()
                    writer.writeLong(55)
                    // Any other map writes tag 55, then for each entry tag 25, its key and its
                    // recursively encoded value, in the fields map's iteration order. It closes
                    // with 2.
                    for (entry in mapValue.getFieldsMap().entries) {
                        val key = entry.key as String
                        val fieldValue = entry.value as FieldValue
                        writer.writeLong(25)
                        writer.writeString(key)
                        encodeValue(fieldValue, writer)
                    }
                    writer.writeLong(2)
                }
                else -> {
                    // Any other case ordinal is rejected with IllegalArgumentException.
                    throw IllegalArgumentException("unknown index value type " + a_2.z(value.getValueTypeCase()))
                }
            }
        }
    }
}
