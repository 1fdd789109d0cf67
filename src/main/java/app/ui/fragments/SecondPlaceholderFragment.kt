/*
 * Fragment that only inflates the fragment_second_placeholder layout, with no behavior of its own.
 */
package app.ui.fragments

import androidx.fragment.app.Fragment
import app.R

class SecondPlaceholderFragment : Fragment(R.layout.fragment_second_placeholder) {
    companion object
}
