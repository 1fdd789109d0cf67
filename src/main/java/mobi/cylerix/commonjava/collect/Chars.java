/*
 * Concatenates char arrays into one new array in argument order: it sums the lengths, then copies
 * each array at a running offset, so {'a'},{'b','c'} gives {'a','b','c'}.
 */
package mobi.cylerix.commonjava.collect;

public class Chars {

    public static char[] concat(char[]... arrays) {
        int length = 0;
        for (char[] array : arrays) {
            length += array.length;
        }
        char[] result = new char[length];
        int lastIndex = 0;
        for (char[] array : arrays) {
            System.arraycopy(array, 0, result, lastIndex, array.length);
            lastIndex += array.length;
        }

        return result;
    }
}
