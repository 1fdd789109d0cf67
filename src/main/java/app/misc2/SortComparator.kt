/*
 * Bundles many unrelated orderings into one Comparator, where kind picks the rule. Kinds 0 to 28
 * are handled explicitly, and any other kind orders MonitorEntry values. Each rule casts both
 * arguments to the type it expects, so passing the wrong type throws ClassCastException. Several
 * rules reverse the usual order by comparing the second argument against the first, and some break
 * ties with a second key.
 */
package app.misc2

import layout.Ordering
import results.ResultItem
import results.ResultKeys
import records.CustomAttribute
import transform.Transformer

import com.applovin.impl.n7_2
import com.applovin.impl.o7_2
import com.batch.android.e.b0_2

import java.io.File

import kotlin.Pair

import core.OrderedItem
import crashguard.CrashGuard
import diagnostics.DiagnosticsEntry
import index.IndexItem
import keys.NamedKey
import model.Document
import model.Documents
import model.ModelValue
import model.VersionedEntry
import monitoring.MonitorEntry
import ranking.RankedEntry
import reports.ReportEntry
import scheduling.ScheduledItem
import scheduling.TimedItem
import storage.StorageFiles
import util.Comparisons
import values.KeyedValue

// `kind` selects which comparison compare() performs.
class SortComparator(@JvmField val kind: Int) : Comparator<Any?> {
    override fun compare(obj: Any?, obj2: Any?): Int {
        return when (kind) {
            // Ascending index, computed as a plain difference.
            0 -> {
                (obj as EngineCallback).index - (obj2 as EngineCallback).index
            }
            1 -> {
                (obj as EngineCallback).value.compareTo((obj2 as EngineCallback).value)
            }
            // Orders by vertical offset first and falls back to order() only on equal y. For
            // example, y 10 and 10 compare by order, while y 5 sorts before y 10.
            2 -> {
                obj as Ordering
                obj2 as Ordering
                val y = obj.placement.offset.y
                val y1 = obj2.placement.offset.y
                if (y == y1) obj.order().compareTo(obj2.order()) else y.compareTo(y1)
            }
            3 -> {
                val item = obj as ResultItem
                val item2 = obj2 as ResultItem
                val config = item.config
                val sortKey = ResultKeys.sortOrder
                val value = config.values.get(sortKey)
                // A missing sort value counts as 0.0f, so an item without one sorts before an item
                // whose value is 1.5 and after one whose value is -2.
                val floatValue = ((value ?: 0.0f) as Number).toFloat()
                val value2 = item2.config.values.get(sortKey)
                floatValue.compareTo(((value2 ?: 0.0f) as Number).toFloat())
            }
            // The arguments are swapped, so the most recently modified file comes first.
            4 -> {
                (obj2 as File).lastModified().compareTo((obj as File).lastModified())
            }
            5 -> {
                (obj as CustomAttribute).key.compareTo((obj2 as CustomAttribute).key)
            }
            6 -> {
                (obj as NamedKey).name.compareTo((obj2 as NamedKey).name)
            }
            // Orders pairs by their span, second minus first. For example, (2,5) spans 3 and (1,2)
            // spans 1, giving 3 - 1 = 2, so the longer span sorts later.
            7 -> {
                val pair = obj as Pair<*, *>
                val pair1 = obj2 as Pair<*, *>
                (pair.second as Number).toInt() - (pair.first as Number).toInt() - ((pair1.second as Number).toInt() - (pair1.first as Number).toInt())
            }
            // Reverse lexical order of file names.
            8 -> {
                (obj2 as File).name.compareTo((obj as File).name)
            }
            9 -> {
                // Compares only the first prefixLength characters of each name. Every name must be
                // at least that long, or substring throws.
                val name = (obj as File).name
                val prefixLength = StorageFiles.prefixLength
                name.substring(0, prefixLength).compareTo((obj2 as File).name.substring(0, prefixLength))
            }
            10 -> {
                (obj as Transformer).order.compareTo((obj2 as Transformer).order)
            }
            // The arguments are swapped, so the highest score comes first.
            11 -> {
                (obj2 as RankedEntry).score.compareTo((obj as RankedEntry).score)
            }
            12 -> {
                n7_2.b(obj as o7_2, obj2 as o7_2)
            }
            13 -> {
                b0_2.b(obj as File, obj2 as File)
            }
            14 -> {
                com.batch.android.r.a_2.b(obj as com.batch.android.s.a_2, obj2 as com.batch.android.s.a_2)
            }
            // Orders by key, and equal keys fall back to comparing values.
            15 -> {
                val entry = obj as KeyedValue
                val entry2 = obj2 as KeyedValue
                val result = entry.key.compareWith(entry2.key)
                if (result == 0) Comparisons.compare(entry.value, entry2.value) else result
            }
            // The reverse precedence of kind 15: orders by value first, then by key.
            16 -> {
                val entry = obj as KeyedValue
                val entry2 = obj2 as KeyedValue
                val result = Comparisons.compare(entry.value, entry2.value)
                if (result == 0) entry.key.compareWith(entry2.key) else result
            }
            // Long values in descending order.
            17 -> {
                (obj2 as Long).compareTo(obj as Long)
            }
            // Orders by version timestamp ascending, and equal timestamps are ordered by key.
            18 -> {
                val entry = obj as VersionedEntry
                val entry2 = obj2 as VersionedEntry
                val result = entry.version.timestamp.compareTo(entry2.version.timestamp)
                if (result == 0) entry.key.compareTo(entry2.key) else result
            }
            19 -> {
                Comparisons.compare((obj as IndexItem).value, (obj2 as IndexItem).value)
            }
            20 -> {
                (obj as ModelValue).compareWith(obj2 as ModelValue)
            }
            21 -> {
                Documents.keyOf(obj as Document).compareWith(Documents.keyOf(obj2 as Document))
            }
            22 -> {
                (obj as OrderedItem).position.compareWith((obj2 as OrderedItem).position)
            }
            // Compares the integer before the first colon numerically, so "10:30" against "9:45"
            // gives 10 - 9 = 1. Text that is not a number there throws NumberFormatException.
            23 -> {
                Integer.parseInt((obj as String).split(":".toRegex()).toTypedArray()[0]) - Integer.parseInt((obj2 as String).split(":".toRegex()).toTypedArray()[0])
            }
            24 -> {
                // Failures are handed to the crash guard, which then yields 0.
                if (!CrashGuard.isCrashing(DiagnosticsEntry::class.java)) {
                    try {
                        val entry = obj as ReportEntry
                        val entry2 = obj2 as ReportEntry
                        val timestamp = entry.timestamp
                        // Later timestamps sort first. An entry with a null timestamp sorts before
                        // the other entry, and an entry with a timestamp sorts after one whose
                        // timestamp is null.
                        if (timestamp != null) {
                            val timestamp2 = entry2.timestamp
                            if (timestamp2 != null) timestamp2.compareTo(timestamp) else 1
                        } else -1
                    } catch (th: Throwable) {
                        CrashGuard.handleThrowable(DiagnosticsEntry::class.java, th)
                        0
                    }
                } else 0
            }
            25 -> {
                (obj as ScheduledItem).spec.priority.compareTo((obj2 as ScheduledItem).spec.priority)
            }
            26 -> {
                (obj as TimedItem).time.compareTo((obj2 as TimedItem).time)
            }
            // The same timestamp ordering as kind 24, but with no crash guard around it.
            27 -> {
                val entry = obj as ReportEntry
                val entry2 = obj2 as ReportEntry
                val timestamp = entry.timestamp
                if (timestamp != null) {
                    val timestamp2 = entry2.timestamp
                    if (timestamp2 != null) timestamp2.compareTo(timestamp) else 1
                } else -1
            }
            // Natural ordering of the first argument against the second.
            28 -> {
                (obj as Comparable<Any?>).compareTo(obj2 as Comparable<*>?)
            }
            else -> {
                // Used for every kind not listed above. It applies the descending timestamp and
                // null rules of kind 27 to MonitorEntry values.
                val entry = obj as MonitorEntry
                val entry2 = obj2 as MonitorEntry
                val timestamp = entry.timestamp
                if (timestamp != null) {
                    val timestamp2 = entry2.timestamp
                    if (timestamp2 != null) timestamp2.compareTo(timestamp) else 1
                } else -1
            }
        }
    }
}
