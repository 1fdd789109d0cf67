/*
 * Abstract serializable base holding an ordered list of Selectable items, which subclasses reach
 * through the protected itemList. addItem appends items and allows duplicates. indexOf matches by
 * equals and gives -1 for an absent item.
 */
package mobi.cylerix.commonjava.control;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public abstract class SelectionModel<T extends Selectable> implements Serializable {

    protected List<T> itemList;

    public SelectionModel() {
        this.itemList = new ArrayList<>();
    }

    public T getItem(int index) {
        return itemList.get(index);
    }

    public void addItem(T item) {
        this.itemList.add(item);
    }

    public int size() {
        return itemList.size();
    }

    public int indexOf(T selectable) {
        return itemList.indexOf(selectable);
    }
}
