/*
 * Shows a full-screen onboarding dialog with a pager of guide pages and a circle page indicator.
 * The user cannot cancel it. Tapping the get-started button sets RESULT_OK as the result and
 * dismisses the dialog. While the dialog is shown, the host activity's navigation drawer is locked
 * closed. onActivityCreated applies the lock and onDetach releases it. newInstance stores the
 * caller's request code in the fragment arguments under AbstractDialogFragment's key.
 */
package mobi.cylerix.photoplace.guide

import air.byss.mobi.instaplacefree.R

import android.graphics.PorterDuff
import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button

import androidx.drawerlayout.widget.DrawerLayout
import androidx.viewpager.widget.ViewPager

import com.viewpagerindicator.CirclePageIndicator

import mobi.cylerix.photoplace.presentation.ui.dialogs.AbstractDialogFragment
import mobi.cylerix.photoplace.presentation.ui.dialogs.DialogFragmentCallback
import mobi.cylerix.photoplace.presentation.ui.dialogs.FullScreenDialogFragment

class OnBoardingTopUserBenefitsDialog : FullScreenDialogFragment() {

    override fun isLightTheme(): Boolean {
        return true
    }

    override fun onDetach() {
        super.onDetach()
        // This undoes the LOCKED_CLOSED lock set in onActivityCreated. If the host has no
        // drawer_layout view, findViewById returns null and the safe call skips the unlock.
        val drawerLayout = activity!!.findViewById<DrawerLayout>(R.id.drawer_layout)
        drawerLayout?.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With isCancelable false, neither the back key nor a touch outside dismisses the dialog,
        // so dismissal goes through the get-started button's listener.
        isCancelable = false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The inflater is cloned with a device-default light fullscreen theme, so the layout's
        // views take that theme regardless of the host activity's own theme.
        return inflater.cloneInContext(
            ContextThemeWrapper(this.activity, android.R.style.Theme_DeviceDefault_Light_NoActionBar_Fullscreen))
            .inflate(mobi.cylerix.photoplace.R.layout.dialog_on_boarding_top_user_benefits, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        (requireView().findViewById<Button>(mobi.cylerix.photoplace.R.id.get_started_button))
            .setOnClickListener(getStartedButtonClickListener)
        // This applies a MULTIPLY color filter directly to the button's background drawable.
        requireView().findViewById<Button>(mobi.cylerix.photoplace.R.id.get_started_button).background.setColorFilter(
            -0x1, PorterDuff.Mode.MULTIPLY)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // The adapter is built on childFragmentManager, so the guide page fragments belong to this
        // dialog and not to the activity.
        val pagerAdapter = GuidePagerAdapter(childFragmentManager)
        requireView().findViewById<ViewPager>(mobi.cylerix.photoplace.R.id.view_pager)
            .adapter = pagerAdapter
        // The ViewPager already has its adapter at this point. setViewPager in this indicator
        // library expects an adapter to be set, so this order matters.
        val pageIndicator = requireView().findViewById<CirclePageIndicator>(mobi.cylerix.photoplace.R.id.view_pager_indicator)
        pageIndicator.setViewPager(requireView().findViewById<ViewPager>(mobi.cylerix.photoplace.R.id.view_pager))
        // The drawer stays locked closed for as long as the dialog is attached. The matching
        // unlock happens in onDetach.
        activity?.findViewById<DrawerLayout>(R.id.drawer_layout)
            ?.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
    }

    /**
     * resultCode is assigned before dismiss(), so the value is already in place when dismissal
     * runs.
     */
    private val getStartedButtonClickListener: View.OnClickListener = View.OnClickListener {
        resultCode = DialogFragmentCallback.RESULT_OK
        dismiss()
    }

    companion object {

        /**
         * The request code goes into arguments, which the fragment framework saves and restores,
         * so the code survives the dialog being recreated.
         */
        fun newInstance(requestCode: Int): OnBoardingTopUserBenefitsDialog {
            return OnBoardingTopUserBenefitsDialog().also {
                it.arguments = Bundle().also {
                    it.putInt(AbstractDialogFragment.KEY_REQUEST_CODE, requestCode)
                }
            }
        }
    }
}
