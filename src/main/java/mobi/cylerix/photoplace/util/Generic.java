/*
 * Returns the map entry at an index in entry-set iteration order, or null for a null or empty map
 * or an out-of-range index; the order depends on the map implementation.
 */
package mobi.cylerix.photoplace.util;

import java.util.Map;

public class Generic
{
  public static Map.Entry get(Map<String, Integer> map, int index)
  {
    if (map == null || map.entrySet() == null ||
        map.entrySet().size() == 0 ||
        map.entrySet().toArray() == null ||
        map.entrySet().toArray().length == 0 ||
        index < 0 ||
        index >= map.entrySet().toArray().length)
    {
      return null;
    }

    return (Map.Entry) map.entrySet().toArray()[index];
  }
}
