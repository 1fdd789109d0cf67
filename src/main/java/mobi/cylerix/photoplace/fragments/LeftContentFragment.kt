/*
 * Hosts the main layout and, during setup, opens the camera screen when the middle container holds
 * no fragment yet.
 */
package mobi.cylerix.photoplace.fragments

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager

import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.navigation.Navigation

class LeftContentFragment : Fragment() {
    /**
     * Built in onActivityCreated, with this fragment as its host.
     */
    private lateinit var navigation: Navigation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_main_old, container, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        navigation = Navigation(this)

        val fragmentManager: FragmentManager = parentFragmentManager
        val middleContainerFragment: Fragment? = fragmentManager.findFragmentById(R.id.middle_container)
        // When the activity is recreated and the middle container already holds a restored
        // fragment, navigation is skipped so the current screen is kept.
        if (middleContainerFragment == null) {
            navigation.navigateToCamera()
        }

    }

    companion object {

        fun newInstance(): LeftContentFragment {
            return LeftContentFragment()
        }
    }
}
