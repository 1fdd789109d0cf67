/*
 * Turns tab event b into a search request once the search field holds at least three characters.
 * Position 0 posts a SearchPlaceRequestEvent and position 1 a SearchUserRequestEvent, both
 * carrying the fragment's clickListener. Other positions, shorter text and events a and c do
 * nothing.
 */
package app.login

import android.widget.AutoCompleteTextView
import android.widget.EditText
import databinding.ListBinding

class SearchTabListener(
    val searchBinding: ListBinding,
    val fragment: SearchBarFragment
) : Q8.d_2 {

    override fun a(tab: Q8.h_2) {
    }

    override fun b(tab: Q8.h_2) {
        val searchField: EditText = searchBinding.searchField as AutoCompleteTextView
        if (searchField.text.length >= 3) {
            val text = searchField.text.toString()
            val position = tab.e
            val clickListener = fragment.clickListener
            if (position != 0) {
                if (position == 1) {
                    zg.d_2.b().e(SearchUserRequestEvent(text, clickListener))
                    return
                }
            } else {
                zg.d_2.b().e(SearchPlaceRequestEvent(text, clickListener))
            }
        }
    }

    override fun c(tab: Q8.h_2) {
    }
}
