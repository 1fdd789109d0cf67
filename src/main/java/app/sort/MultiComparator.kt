/*
 * Orders two values in one of several ways, chosen by the integer kind fixed at construction, and
 * casts the stored comparator object and both arguments to the types that kind expects. Several
 * kinds pair a main comparison with a tie-breaker. Kind 6 walks a list of query orderings in turn
 * and returns the first nonzero result. If the kind does not match the runtime types of the
 * comparator or the arguments, compare throws a ClassCastException.
 */
package app.sort

import android.location.Address
import android.media.MediaCodecInfo
import android.util.Rational
import checks.Preconditions2
import codec.CodecFilter
import com.google.android.gms.measurement.internal.a_2
import com.google.android.material.button.MaterialButton
import com.google.android.material.button.MaterialButtonToggleGroup
import media.TrackFormat
import mobi.cylerix.photoweather.overlays.data.Data
import mobi.cylerix.photoweather.overlays.data.SkinSetDetails
import model.DocumentRecord
import model.SortKey
import model.ValueComparator
import query.QueryOrder
import skins.SkinCatalogRepository
import tracks.ResultItem
import util.Comparisons
import java.util.Comparator
import java.util.HashMap

/**
 * The comparator field holds whatever object the chosen kind needs: a comparator, a list, a map, a
 * target rational, a codec filter, a rank function or a button group.
 */
class MultiComparator(
    val comparator: Any?,
    val kind: Int
) : Comparator<Any?> {

    /**
     * Wrapping a plain comparator selects kind 1, which breaks its ties by track format.
     */
    constructor(cmp: Comparator<Any?>?) : this(cmp, 1)

    // At least one of the orderings has to be on the document key
    constructor(list: List<*>) : this(list, 6) {
        var hasKeyOrdering = false
        // Once an ordering on the document key is seen, the flag stays set. Each element must be a
        // QueryOrder or the cast throws, and an empty list fails the check below.
        for (item in list) {
            val ordering = item as QueryOrder
            if (hasKeyOrdering || ordering.key == SortKey.DOCUMENT_KEY) {
                hasKeyOrdering = true
            }
        }
        if (!hasKeyOrdering) {
            throw IllegalArgumentException("QueryComparator needs to have a key ordering")
        }
    }

    override fun compare(a: Any?, b: Any?): Int {
        return when (kind) {
            1 -> {
                var result = (comparator as Comparator<Any?>).compare(a, b)
                if (result == 0) {
                    val keyA = (a as ResultItem).format
                    val keyB = (b as ResultItem).format
                    // Track formats are read only when the wrapped comparator reports a tie.
                    result = TrackFormat.COMPARATOR.compare(keyA, keyB)
                }
                result
            }
            7 -> {
                // Items outside the seasonal skin sets get the higher rank
                val repo = comparator as SkinCatalogRepository
                val detailsA: SkinSetDetails? = repo.catalog.findDetails((a as Data).skinSetId)
                // A skin set with no catalog details counts as seasonal, the same as the two named
                // holiday sets.
                val isNonSeasonalA = detailsA != null &&
                    detailsA.id != "valentines" && detailsA.id != "christmas_and_new_year"
                val detailsB: SkinSetDetails? = repo.catalog.findDetails((b as Data).skinSetId)
                val isNonSeasonalB = detailsB != null &&
                    detailsB.id != "valentines" && detailsB.id != "christmas_and_new_year"
                Comparisons.compareItems(isNonSeasonalA, isNonSeasonalB)
            }
            6 -> {
                val keyU = a as DocumentRecord
                val keyV = b as DocumentRecord
                val orderings = comparator as List<QueryOrder>
                var result: Int
                val iterator = orderings.iterator()
                // Orderings apply in list order. With orderings [field, key], two documents with
                // equal field values fall through to the key comparison, and if the list runs out
                // the result is 0.
                while (true) {
                    if (!iterator.hasNext()) {
                        result = 0
                        break
                    }
                    val ordering = iterator.next()
                    // The sign taken from the ordering's direction multiplies the raw comparison.
                    val factor = if (ordering.key == SortKey.DOCUMENT_KEY) {
                        val sign = a_2.a(ordering.direction)
                        val keyCompare = keyU.key.compare(keyV.key)
                        sign * keyCompare
                    } else {
                        val leftField = keyU.fields.lookup(ordering.key)
                        val rightField = keyV.fields.lookup(ordering.key)
                        // Both documents must carry the ordering's field, or the precondition
                        // check fails before any value comparison.
                        Preconditions2.checkArgument(
                            leftField != null && rightField != null,
                            "Trying to compare documents on fields that don't exist."
                        )
                        val sign = a_2.a(ordering.direction)
                        val cmp = ValueComparator.compareFields(leftField, rightField)
                        sign * cmp
                    }
                    if (factor != 0) {
                        result = factor
                        break
                    }
                }
                result
            }
            5 -> {
                // Each address is ranked by its weight in the map, and an address missing from the
                // map looks up null.
                val weights = comparator as HashMap<Address, Float>
                Comparisons.compareItems(weights[a as Address], weights[b as Address])
            }
            4 -> {
                val targetRatio = comparator as Rational
                val ratioA = a as Rational
                val ratioB = b as Rational
                // Each distance is the smaller value over the larger, so for positive ratios it
                // lies in (0, 1] and reaches 1 at an exact match. With target 16/9 (about 1.778),
                // 4/3 gives 0.75 and 2/1 gives 0.889.
                val distA = if (ratioA.floatValue() > targetRatio.floatValue()) {
                    targetRatio.floatValue() / ratioA.floatValue()
                } else {
                    ratioA.floatValue() / targetRatio.floatValue()
                }
                val distB = if (ratioB.floatValue() > targetRatio.floatValue()) {
                    targetRatio.floatValue() / ratioB.floatValue()
                } else {
                    ratioB.floatValue() / targetRatio.floatValue()
                }
                // Comparing B against A puts the ratio closest to the target first, so 2/1 sorts
                // before 4/3 in the example above.
                distB.compareTo(distA)
            }
            3 -> {
                val targetCodec = comparator as CodecFilter
                val nameA = (a as MediaCodecInfo).name
                val key = CodecFilter.isPreferredCodec(nameA)
                val nameB = (b as MediaCodecInfo).name
                val keyB = CodecFilter.isPreferredCodec(nameB)
                // The arguments are swapped here, so items whose key compares greater sort first.
                keyB.compareTo(key)
            }
            2 -> {
                // Ties of the wrapped comparator are broken by the item position
                val outerResult = (comparator as MultiComparator).compare(a, b)
                if (outerResult == 0) {
                    val keyA = (a as ResultItem).position
                    val keyB = (b as ResultItem).position
                    Comparisons.compareItems(keyA, keyB)
                } else outerResult
            }
            0 -> {
                val ranker = comparator as RankFunction
                val ranksA = ranker.rank(a)
                val ranksB = ranker.rank(b)
                // The lower rank sorts first. Equal ranks fall back to the class name, so distinct
                // classes with the same rank keep a fixed order.
                val result = ranksA - ranksB
                if (result != 0) result
                else a!!.javaClass.name.compareTo(b!!.javaClass.name)
            }
            else -> {
                // Any kind not matched above lands here, kind 8 and beyond included, and it
                // expects MaterialButton arguments with a toggle group as the comparator.
                val btnA = a as MaterialButton
                val btnB = b as MaterialButton
                val checkedCmp = btnA.l.compareTo(btnB.l)
                if (checkedCmp != 0) {
                    checkedCmp
                } else {
                    // Pressed state breaks ties, and then position among the group's children
                    // decides. A button that is not in the group gets index -1 from indexOfChild
                    // and sorts first.
                    val pressedCmp = btnA.isPressed().compareTo(btnB.isPressed())
                    if (pressedCmp != 0) pressedCmp
                    else {
                        val group = comparator as MaterialButtonToggleGroup
                        val idxA = group.indexOfChild(btnA)
                        val idxB = group.indexOfChild(btnB)
                        idxA.compareTo(idxB)
                    }
                }
            }
        }
    }
}
