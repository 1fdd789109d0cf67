/*
 * Holds the selected page position, starting at 0; onPageSelected uses setValue, so it must be
 * called on the main thread.
 */
package mobi.cylerix.photoplace.application

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel

class MainFragmentViewModel : ViewModel() {
    private val _currentItem = MutableLiveData(0)
    val currentItem: LiveData<Int> = _currentItem
    fun onPageSelected(position: Int) {
        _currentItem.value = position
    }
}
