/*
 * Removes, in place, every entry whose value satisfies the predicate and returns the same map
 * object. Removal goes through the entry-set iterator, so it is legal during the loop.
 */
package mobi.cylerix.commonjava.base;

import java.util.Iterator;
import java.util.Map;

public class Maps {

    public static <K, V> Map<K, V> filterValues(Map<K, V> input, Predicate<V> predicate) {
        Iterator<Map.Entry<K, V>> iterator = input.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<K, V> entry = iterator.next();
            if (predicate.apply(entry.getValue())) {
                iterator.remove();
            }
        }
        return input;
    }
}
