/*
 * Builds comparators from other comparators. One reverses an order by negating each result. The
 * other tries several comparators in turn as tie-breakers.
 */
package mobi.cylerix.commonjava.base;

import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

public class Comparators {

    @SafeVarargs
    public static <T> Comparator<T> chainedComparator(Comparator<T>... comparators) {
        return new ChainedComparator<>(comparators);
    }

    public static <T> Comparator<T> descending(final Comparator<T> comparator) {
        return new Comparator<T>() {
            @Override
            public int compare(T o1, T o2) {
                return comparator.compare(o1, o2) * -1;
            }
        };
    }

    private static class ChainedComparator<T> implements Comparator<T> {

        private List<Comparator<T>> comparatorList;

        @SafeVarargs
        public ChainedComparator(Comparator<T>... comparators) {
            // Arrays.asList keeps the comparators in argument order, backed by the varargs array.
            this.comparatorList = Arrays.asList(comparators);
        }

        /**
         * Returns the first non-zero result, so earlier comparators take priority; items equal
         * under all of them, or a chain with no comparators, give 0.
         */
        @Override
        public int compare(T o1, T o2) {
            for (Comparator<T> comparator : comparatorList) {
                int result = comparator.compare(o1, o2);
                if (result != 0) {
                    return result;
                }
            }
            return 0;
        }
    }
}
