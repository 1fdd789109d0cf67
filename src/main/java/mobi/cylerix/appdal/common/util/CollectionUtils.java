/*
 * Small generic helpers that move elements between arrays and collections, keeping element types
 * compatible through the bound A extends E.
 */
package mobi.cylerix.appdal.common.util;

import java.util.Arrays;
import java.util.Collection;

public class CollectionUtils {
    /**
     * Adds every array element to the given collection and returns that same collection, so calls
     * can be chained.
     */
    public static <E, A extends E> Collection<E> addAll(Collection<E> collection, A[] array) {
        collection.addAll(Arrays.asList(array));
        return collection;
    }

    /**
     * Delegates to Collection.toArray, which fills the passed array if it is large enough and
     * otherwise allocates a new one of the same runtime type.
     */
    public static <E, A extends E> E[] toArray(Collection<A> collection, E[] array) {
        return collection.toArray(array);
    }
}
