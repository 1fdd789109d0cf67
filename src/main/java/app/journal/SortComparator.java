/*
 * Bundles many unrelated orderings into one Comparator. sortKey is fixed at construction and picks
 * the case that compare runs: keys 0 to 23 are handled one by one, and any other value falls to
 * the CategoryPost timestamp case. Each case casts both arguments to its own type, so pairing a
 * key with the wrong objects throws ClassCastException. Cases that pass second before first, such
 * as 0, 3, 22, 23 and the default, sort in descending order.
 */
package app.journal;

import android.view.View;

import androidx.recyclerview.widget.A_2;

import app.model.PictureDetailsEntity;
import comparisons.Comparisons;
import indexed.IndexedItem;
import keyed.KeyedEntry;
import ordered.OrderedEntry;
import positioned.PositionedItem;
import ranked.RankedItem;
import tables.TableColumnInfo;
import tables.TableRowInfo;
import views.ViewCompat;
import views.ViewElevationCompat;

import java.util.Comparator;
import java.util.Date;
import java.util.Map;
import java.util.WeakHashMap;

import mobi.cylerix.photoweather.features.social.model.CategoryPost;
import mobi.cylerix.photoweather.features.social.model.UserBadge;
import mobi.cylerix.photoweather.model.WhatsNewItem;
import mobi.cylerix.photoweather.overlays.data.SkinSetEvent;

public final class SortComparator implements Comparator {
    public final int sortKey;

    public SortComparator(int n) {
        this.sortKey = n;
    }

    /**
     * Returns a negative, zero or positive value as first sorts before, with or after second under
     * the ordering sortKey picks.
     */
    @Override
    public final int compare(Object first, Object second) {
        int comparison;
        // Starts at 1, and only case 14 changes it, to -1 when first must come first.
        int result = 1;
        switch (sortKey) {
            case 0:
                // Later Date first, since second is compared against first.
                return Comparisons.compareValues((Date) second, (Date) first);
            case 1:
                // The view with the smaller top position comes first.
                return ((View) first).getTop() - ((View) second).getTop();
            case 2:
                return Comparisons.compareValues(((UserBadge) first).lastAwardTime(), ((UserBadge) second).lastAwardTime());
            case 3:
                return Comparisons.compareValues(((PictureDetailsEntity) second).timestamp, ((PictureDetailsEntity) first).timestamp);
            case 4:
                // Each array holds two ints, and the wider span (element 1 minus element 0) comes
                // first. For example, first {2,5} and second {0,10} give 10 - 3 = 7, so second
                // sorts ahead.
                int[] firstSpan = (int[]) first;
                int[] secondSpan = (int[]) second;
                return ((secondSpan[1] - secondSpan[0]) - (firstSpan[1] - firstSpan[0]));
            case 5:
                // Uses the same width measure as case 4, but ascending, so the narrower span comes
                // first.
                int[] leftSpan = (int[]) first;
                int[] rightSpan = (int[]) second;
                return (leftSpan[1] - leftSpan[0]) - (rightSpan[1] - rightSpan[0]);
            case 6:
                return Comparisons.compareValues(((KeyedEntry) first).key, ((KeyedEntry) second).key);
            case 7:
                // Cases 7 and 8 both order Map.Entry objects by ascending Integer key and leave
                // the result in comparison for the return after the switch.
                comparison = Comparisons.compareValues((Integer) ((Map.Entry) first).getKey(), (Integer) ((Map.Entry) second).getKey());
                break;
            case 8:
                comparison = Comparisons.compareValues((Integer) ((Map.Entry) first).getKey(), (Integer) ((Map.Entry) second).getKey());
                break;
            case 9:
                return Comparisons.compareValues(((TableColumnInfo) first).index, ((TableColumnInfo) second).index);
            case 10:
                return Comparisons.compareValues(((TableRowInfo) first).index, ((TableRowInfo) second).index);
            case 11:
                return Comparisons.compareValues(((WhatsNewItem) first).getOrder(), ((WhatsNewItem) second).getOrder());
            case 12:
                // Ascending by element 0 of each int array.
                return ((int[]) first)[0] - ((int[]) second)[0];
            case 13:
                return ((androidx.recyclerview.widget.q_2) first).a - ((androidx.recyclerview.widget.q_2) second).a;
            case 14:
                // A non-null d sorts first. If both or neither have d, a true a comes first, then
                // the larger b, then the smaller c. For example, equal d and a with b 3 and 5
                // return 5 - 3 = 2, so first sorts after.
                A_2 firstTask = (A_2) first;
                A_2 secondTask = (A_2) second;
                if ((firstTask.d == null) == (secondTask.d == null)) {
                    boolean firstFlag = firstTask.a;
                    if (firstFlag != secondTask.a) {
                        if (firstFlag) {
                            result = -1;
                        }
                        return result;
                    }
                    int difference = secondTask.b - firstTask.b;
                    if (difference == 0 && (difference = firstTask.c - secondTask.c) == 0) {
                        return 0;
                    }
                    return difference;
                } else if (firstTask.d != null) {
                    result = -1;
                }
                return result;
            case 15:
                return ((androidx.viewpager.widget.c_2) first).b - ((androidx.viewpager.widget.c_2) second).b;
            case 16:
                return ((IndexedItem) first).index - ((IndexedItem) second).index;
            case 17:
                // Natural ordering, relying on the items implementing Comparable.
                return ((Comparable) first).compareTo((Comparable) second);
            case 18:
                return Comparisons.compareValues(((SkinSetEvent) first).order, ((SkinSetEvent) second).order);
            case 19:
                WeakHashMap viewMap = ViewCompat.viewMap;
                // Higher Z comes first: Z 4.0 against 1.5 returns -1, and equal Z returns 0.
                float firstZ = ViewElevationCompat.getZ((View) first);
                float secondZ = ViewElevationCompat.getZ((View) second);
                if (firstZ > secondZ) {
                    return -1;
                }
                return firstZ < secondZ ? 1 : 0;
            case 20:
                return Comparisons.compareValues(((OrderedEntry) first).key, ((OrderedEntry) second).key);
            case 21:
                return ((PositionedItem) first).position - ((PositionedItem) second).position;
            case 22:
                // Higher rank comes first, found by subtracting first's rank from second's.
                return ((RankedItem) second).getRank() - ((RankedItem) first).getRank();
            case 23:
                // Reverse of case 2: the larger lastAwardTime comes first.
                return Comparisons.compareValues(((UserBadge) second).lastAwardTime(), ((UserBadge) first).lastAwardTime());
            default:
                // Any other sortKey lands here, and the larger CategoryPost timestamp comes first.
                return Comparisons.compareValues(((CategoryPost) second).getTimestamp(), ((CategoryPost) first).getTimestamp());
        }
        return comparison;
    }
}
