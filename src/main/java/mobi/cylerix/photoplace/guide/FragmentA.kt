/*
 * Inflates the shared guide page layout through the Fragment constructor. Once the view exists, it
 * fills the title and message with page one's strings; FragmentB differs only in those strings.
 */
package mobi.cylerix.photoplace.guide

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import mobi.cylerix.photoplace.R

/**
 * Page one of the on-boarding guide: place, date and weather overlays on photos.
 */
class FragmentA : Fragment(R.layout.fragment__guide_page) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.guide_title).setText(R.string.guide_a_title)
        view.findViewById<TextView>(R.id.guide_message).setText(R.string.guide_a_message)
    }

    companion object {
        fun newInstance() = FragmentA()
    }
}
