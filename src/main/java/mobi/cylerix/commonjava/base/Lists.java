/*
 * Static list helpers driven by Predicate and Function callbacks. Filtering or mapping into a
 * fresh ArrayList leaves the input untouched. The in-place helpers remove through the list's own
 * iterator or overwrite slots with set, so they need a list that supports those operations.
 */
package mobi.cylerix.commonjava.base;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

public class Lists {

    public static <E> List<E> filterNewList(List<E> input, Predicate<E> predicate) {
        List<E> result = new ArrayList<>();
        for (E item : input) {
            if (predicate.apply(item)) {
                result.add(item);
            }
        }
        return result;
    }

    /**
     * Keeps only items for which the predicate is true; removeIf below does the opposite.
     */
    public static <T> void filterThisList(List<T> input, Predicate<T> predicate) {
        Iterator<T> iterator = input.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (!predicate.apply(next)) {
                iterator.remove();
            }
        }
    }

    /**
     * Applies the functions in order to each element, feeding each result into the next: with x+1
     * then x*2, element 3 becomes 8.
     */
    @SafeVarargs
    public static <T> void transform(List<T> input, Function<T, T>... functions) {
        for (int i = 0; i < input.size(); i++) {
            for (Function<T, T> transform : functions) {
                input.set(i, transform.apply(input.get(i)));
            }
        }
    }

    public static <T> void removeIf(List<T> list, Predicate<T> predicate) {
        Iterator<T> iterator = list.iterator();
        while (iterator.hasNext()) {
            T next = iterator.next();
            if (predicate.apply(next)) {
                iterator.remove();
            }
        }
    }

    public static <T, R> List<R> extract(List<T> input, Function<T, R> extractor) {
        List<R> list = new ArrayList<>();
        for (T item : input) {
            list.add(extractor.apply(item));
        }
        return list;
    }

    /**
     * Arrays.asList gives a fixed-size view backed by args, so removing from it, for example
     * through removeIf, throws UnsupportedOperationException.
     */
    public static <E> List<E> listOf(E... args) {
        return Arrays.asList(args);
    }
}
