/*
 * A vertical-list layout manager that shows a progress bar during each layout pass. The bar is
 * held as b_3 on the given holder and is hidden again once the pass completes.
 */
package mobi.cylerix.photoweather.dialogs

import android.view.View
import android.widget.ProgressBar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.firebase.messaging.s_2

class PlacePickerLayoutManager(val holder: s_2) :
    LinearLayoutManager(1) {
    override fun onLayoutChildren(recycler: RecyclerView.Recycler, state: RecyclerView.State) {
        (holder.b_3 as ProgressBar).visibility = View.VISIBLE
        super.onLayoutChildren(recycler, state)
    }

    override fun onLayoutCompleted(state: RecyclerView.State) {
        super.onLayoutCompleted(state)
        (holder.b_3 as ProgressBar).visibility = View.GONE
    }
}
