/*
 * Fragment that only inflates the fragment_placeholder layout, with no behavior of its own.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment
import app.R

class PlaceholderFragment : Fragment(R.layout.fragment_placeholder) {
    companion object
}
