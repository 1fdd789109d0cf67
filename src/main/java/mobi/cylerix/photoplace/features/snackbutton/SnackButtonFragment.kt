package mobi.cylerix.photoplace.features.snackbutton

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.billing.BillingProvider

/**
 * The button shown at the bottom of the overlay catalog while a locked set is selected; a click
 * starts the purchase flow of the host activity.
 */
class SnackButtonFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The layout must contain snack_button, which is looked up in onViewCreated.
        return inflater.inflate(R.layout.fragment_snack_button, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<View>(R.id.snack_button).setOnClickListener {
            (activity as? BillingProvider)?.launchBillingFlow()
        }
    }

    companion object {
        fun newInstance(): SnackButtonFragment {
            return SnackButtonFragment()
        }
    }
}
