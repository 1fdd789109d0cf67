/*
 * Adds one current selection to SelectionModel and keeps the items' flags in step. Setting an item
 * first clears the flag on every listed item, then marks the new one.
 */
package mobi.cylerix.commonjava.control;

public abstract class SingleSelectionModel<T extends Selectable>  extends SelectionModel<T> {

    private T selectedItem;

    public T getSelectedItem() {
        return this.selectedItem;
    }

    /**
     * The item need not be in itemList, and a null item throws NullPointerException.
     */
    public void setSelectedItem(T item) {
        for (Selectable selectable : itemList) {
            selectable.setSelected(false);
        }
        item.setSelected(true);
        this.selectedItem = item;
    }

    /**
     * Gives -1 when the selected item is not found in the list.
     */
    public int getSelectedIndex() {
        return this.indexOf(selectedItem);
    }

    public void setSelectedIndex(int index) {
        this.setSelectedItem(itemList.get(index));
    }
}
