/*
 * Cursor over a list that wraps at both ends: stepping past the last element returns to the first,
 * and stepping back from the first goes to the last. get reads the element at the cursor. The list
 * comes from a constructor or setList, and get and jumpTo reject a null list with
 * NullPointerException.
 */
package mobi.cylerix.commonjava.math;

import java.util.Arrays;
import java.util.List;
import java.util.Objects;

public class InfiniteIterator<T> {

    private List<T> list;
    private int cursor;


    public InfiniteIterator() {
        this.cursor = 0;
    }

    public InfiniteIterator(List<T> list) {
        this.cursor = 0;
        checkNotNull(list);
        this.list = list;
    }

    public InfiniteIterator(T[] array) {
        this.cursor = 0;
        checkNotNull(array);
        this.list = Arrays.asList(array);
    }

    public T get() {
        checkNotNull(this.list);
        return this.list.get(this.cursor);
    }

    /**
     * With size 3, cursor 2 becomes 3 and the modulo wraps it to 0.
     */
    public void next() {
        this.cursor++;
        if(this.cursor == this.list.size()) {
            this.cursor %= this.list.size();
        }
    }

    public void previous() {
        this.cursor--;
        if(this.cursor == -1) {
            this.cursor = this.list.size() - 1;
        }
    }

    public void jumpTo(int index) {
        checkNotNull(this.list);
        if(index < 0 || index >= this.list.size()) {
            throw new ArrayIndexOutOfBoundsException();
        }
        this.cursor = index;
    }

    /**
     * An item not in the list leaves the cursor unchanged; duplicates jump to the first match.
     */
    public void jumpTo(T item) {
        checkNotNull(this.list);
        if(this.list.contains(item)) {
            this.cursor = this.list.indexOf(item);
        }
    }

    public int getCursor() {
        return this.cursor;
    }

    public int size() {
        return this.list.size();
    }

    /**
     * The cursor is kept, so after switching to a shorter list get can throw
     * IndexOutOfBoundsException until jumpTo moves the cursor.
     */
    public void setList(List<T> list) {
        checkNotNull(list);
        this.list = list;
    }

    private void checkNotNull(Object obj) {
        Objects.requireNonNull(obj);
    }
}
