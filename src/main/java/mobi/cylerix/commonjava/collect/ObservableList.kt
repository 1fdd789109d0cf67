/*
 * Mutable list contract that adds observer registration for change notifications.
 */
package mobi.cylerix.commonjava.collect

interface ObservableList<T> : MutableList<T> {

    /**
     * Each callback gets the list that changed and the affected range, as a start position and
     * item count.
     */
    interface Observer<T : ObservableList<*>> {
        fun onItemRangeChanged(sender: T, startPosition: Int, itemCount: Int)
        fun onItemRangeInserted(sender: T, startPosition: Int, itemCount: Int)
        fun onItemRangeRemoved(sender: T, startPosition: Int, itemCount: Int)
    }

    fun addObserver(observer: Observer<in ObservableList<T>>)

    fun removeObserver(observer: Observer<in ObservableList<T>>)

    fun removeAllObservers()

}
