/*
 * Supplies the editor's top toolbar. It installs its toolbar as the activity's support action bar,
 * inflates the editor menu, and turns menu taps into actions: posting EventBus events, opening the
 * gallery or settings, or navigating to tools. While attached it keeps the activity's drawer
 * locked closed. When exactly one back-stack entry remains, the up button asks for confirmation,
 * then clears editor extras from the activity intent, may delete a gallery copy, posts a
 * repository update, may request location details and pops the back stack. Settings results
 * refresh Refreshable views, and results for request code 0 are forwarded to the base fragment's
 * callback as a picked URI.
 */
package mobi.cylerix.photoplace.fragments

import android.app.Activity
import android.content.Context
import android.content.DialogInterface
import android.content.Intent
import android.location.Location
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup

import androidx.appcompat.app.ActionBar
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.content.ContextCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager

import java.io.File

import mobi.cylerix.appdal.common.model.LatLng
import mobi.cylerix.commonandroid.manager.MyLocationManagerProvider
import mobi.cylerix.commonandroid.tools.ViewTools
import mobi.cylerix.commonjava.base.Refreshable
import mobi.cylerix.photoplace.R
import mobi.cylerix.photoplace.analytics.AnalyticsCenter
import mobi.cylerix.photoplace.analytics.AnalyticsCenterProvider
import mobi.cylerix.photoplace.base.BaseFragment
import mobi.cylerix.photoplace.data.imageinfo.impl.PictureDetailsRepository
import mobi.cylerix.photoplace.events.UpdatePictureDetailsRepositoryEvent
import mobi.cylerix.photoplace.helpers.NetworkRequestHelper
import mobi.cylerix.photoplace.logger.LogHelper
import mobi.cylerix.photoplace.navigation.Navigation
import mobi.cylerix.photoplace.presentation.ui.activities.SettingsActivity
import mobi.cylerix.photoplace.util.GalleryIntent

import org.greenrobot.eventbus.EventBus

class EditorTopPanelToolbarFragment : BaseFragment() {

    /**
     * Null until onViewCreated finds it; onActivityCreated then hands it to the activity as the
     * support action bar, so the view must exist before that step.
     */
    private var toolbar: Toolbar? = null
    /**
     * Created in onActivityCreated; menu handling reads it, so it must not be used before that
     * callback has run.
     */
    private lateinit var navigation: Navigation

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_editor__top_panel_toolbar, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        toolbar = view.findViewById(air.byss.mobi.instaplacefree.R.id.toolbar)
    }

    /**
     * Locks the drawer closed so it cannot be swiped open while this toolbar is shown; if the
     * activity layout has no drawer, nothing changes.
     */
    override fun onAttach(context: Context) {
        super.onAttach(context)
        val drawerLayout = requireActivity().findViewById<DrawerLayout>(air.byss.mobi.instaplacefree.R.id.drawer_layout)
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED)
        }
    }

    /**
     * Undoes the lock set in onAttach, so the drawer works again once this fragment leaves.
     */
    override fun onDetach() {
        super.onDetach()
        val drawerLayout = requireActivity().findViewById<DrawerLayout>(air.byss.mobi.instaplacefree.R.id.drawer_layout)
        if (drawerLayout != null) {
            drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED)
        }
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        navigation = Navigation(this)

        // The cast assumes the host is an AppCompatActivity; setSupportActionBar is what makes the
        // menu and the home button below appear on this toolbar.
        val activity: AppCompatActivity? = requireActivity() as AppCompatActivity?
        activity?.setSupportActionBar(toolbar)

        // Without this, onCreateOptionsMenu and onOptionsItemSelected are not called for this
        // fragment.
        setHasOptionsMenu(true)

        val actionBar: ActionBar? = activity?.supportActionBar
        if (actionBar != null) {
            // The title is hidden and the up arrow shown; tapping the arrow arrives in
            // onOptionsItemSelected as android.R.id.home.
            actionBar.setDisplayShowTitleEnabled(false)
            actionBar.setDisplayHomeAsUpEnabled(true)
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        inflater.inflate(R.menu.menu_editor, menu)
    }

    /**
     * Every branch falls through to the super call, so the result is always whatever the base
     * class returns, even for items handled here.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> {
                val fragmentManager: FragmentManager = this.requireFragmentManager()
                LogHelper.logBackStackOfFragmentManager(fragmentManager)
                // The dialog appears only when exactly one entry is on the back stack; with, say,
                // two entries, the tap does nothing in this branch.
                if (fragmentManager.backStackEntryCount == 1) {
                    val builder: AlertDialog.Builder = AlertDialog.Builder(
                        requireContext(),
                        android.R.style.Theme_DeviceDefault_Light_Dialog_NoActionBar_MinWidth
                    )
                    builder.setTitle(getString(R.string.dialog_return_to_camera_title))
                    builder.setMessage(getString(R.string.dialog_return_to_camera_message))
                    builder.setPositiveButton(android.R.string.ok, object : DialogInterface.OnClickListener {
                        override fun onClick(dialog: DialogInterface, which: Int) {
                            // Guards against the dialog outliving the fragment, since the intent
                            // and fragment manager used below need an attached activity.
                            if (isDetached || activity == null) {
                                requireContext()
                            } else {
                                // Extras are removed from the activity's own intent, so they are
                                // not read again the next time the editor is entered.
                                val intent: Intent = requireActivity().intent
                                intent.removeExtra(requireContext().getString(R.string.skin_preview_bundle_key))
                                intent.removeExtra("colorable_tool")
                                intent.removeExtra("user_data")

                                // Only an image flagged as copied from the gallery is deleted, and
                                // the repository entry for its path is removed only when
                                // File.delete returns true.
                                if (intent.getBooleanExtra(getString(R.string.image_copied_from_gallery), false)) {
                                    intent.removeExtra(getString(R.string.image_copied_from_gallery))
                                    val uri: Uri? = intent.getParcelableExtra(getString(R.string.image_uri))
                                    if (uri != null) {
                                        val path: String? = uri.path
                                        if (path != null && File(path).delete()) {
                                            val pictureDetailsRepository = PictureDetailsRepository()
                                            pictureDetailsRepository.delete(path)
                                        }
                                    }
                                }

                                // Posted whether or not anything was deleted.
                                EventBus.getDefault().post(UpdatePictureDetailsRepositoryEvent())

                                // The last known location is read only if the application
                                // implements MyLocationManagerProvider; when no location is
                                // available, no request is made.
                                val applicationContext = context?.applicationContext
                                var the_location: Location? = null
                                if (applicationContext is MyLocationManagerProvider) {
                                    val location = (context?.applicationContext as MyLocationManagerProvider)
                                        .myLocationManager.lastKnowLocation
                                    the_location = location
                                }
                                if (the_location != null) {
                                    NetworkRequestHelper.requestLocationDetails(
                                        requireActivity(),
                                        LatLng(the_location.latitude, the_location.longitude)
                                    )
                                }
                                // Popping the last entry leaves the editor; this runs after
                                // cleanup and the location request.
                                fragmentManager.popBackStack()
                            }
                        }
                    })
                    // Cancel only dismisses the dialog, leaving the intent and back stack
                    // untouched.
                    builder.setNegativeButton(android.R.string.cancel, DialogInterface.OnClickListener { dialog, which -> })

                    val alertDialog: AlertDialog = builder.create()
                    // The buttons are styled in onShow, after the dialog has built them; styling
                    // is skipped if the fragment is no longer added.
                    alertDialog.setOnShowListener(object : DialogInterface.OnShowListener {
                        override fun onShow(dialog: DialogInterface) {
                            val notDetached = !isDetached
                            if (isAdded && notDetached) {
                                alertDialog.getButton(DialogInterface.BUTTON_POSITIVE)
                                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                                alertDialog.getButton(DialogInterface.BUTTON_NEGATIVE)
                                    .setTextColor(ContextCompat.getColor(requireContext(), R.color.colorAccent))
                            }
                        }
                    })
                    alertDialog.show()
                }
            }
            R.id.sticker -> {
                EventBus.getDefault().post(OnClickStickerButtonEvent())
            }
            R.id.gallery -> {
                showGallery()
            }
            // Logs "enter_tools" to the analytics named "firebase" when that analytics exists,
            // then navigates; the cast assumes the application implements AnalyticsCenterProvider.
            R.id.edit -> {
                val analytics: AnalyticsCenter.Analytics? =
                    (requireContext().applicationContext as AnalyticsCenterProvider)
                        .analyticsCenter.getAnalytics("firebase")
                analytics?.logEvent("enter_tools", null)
                navigation.navigateToTools()
            }
            R.id.settings -> {
                val intent: Intent = Intent(context, SettingsActivity::class.java)
                // RC_SETTINGS lets onActivityResult tell this result apart from the gallery
                // result.
                startActivityForResult(intent, RC_SETTINGS)
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // requireActivity throws if the fragment is no longer attached when the result arrives.
        val activity: FragmentActivity = requireActivity()
        if (requestCode == RC_SETTINGS) {
            // Back from settings: refresh every Refreshable view on screen
            ViewTools.visitViewRecursively(activity.findViewById(android.R.id.content),
                object : ViewTools.ViewVisitor {
                    override fun visitView(view: View) {
                        if (view is Refreshable) {
                            view.refresh()
                        }
                    }
                })
        } else if (requestCode == 0) {
            // Reverses the transition set in showGallery; it is applied on every such result,
            // including cancelled ones.
            activity.overridePendingTransition(R.anim.left_enter__500, R.anim.right_exit__500)
            // Cancelled picks and results without data stop here.
            if (resultCode != Activity.RESULT_OK || data == null) {
                return
            }
            val uri: Uri? = data.data
            if (uri != null) {
                val bundle = Bundle()
                bundle.putParcelable("uri", uri)
                // The URI is passed under key "uri" with action name "editor_on_pick_result"
                // through the callback provided by BaseFragment.
                callback.onActionPerformed("editor_on_pick_result", bundle)
            }
        }
    }

    /**
     * Besides launching the picker, marks the middle panel as gallery-open so it can react when
     * the picker returns; if that panel is not found, the flag is not set.
     */
    private fun showGallery() {
        GalleryIntent.openGalleryForPickImageOrVideo(this)
        requireActivity().overridePendingTransition(R.anim.right_enter__500, R.anim.left_exit__500)
        val fragmentManager = requireFragmentManager()
        val editorFragment : EditorMiddlePanelFragment = findEditorMiddlePanelFragment(fragmentManager) ?: return
        editorFragment.setIsGalleryOpen(true)
    }

    /**
     * Looks the panel up using its class name as the tag; returns null when the manager is null,
     * no fragment has that tag, the fragment is another type, or it is detached.
     */
    private fun findEditorMiddlePanelFragment(fragmentManager: FragmentManager?): EditorMiddlePanelFragment? {
        val fragment : Fragment? = fragmentManager?.findFragmentByTag(EditorMiddlePanelFragment::class.java.name)
        return if (fragment == null || fragment !is EditorMiddlePanelFragment || fragment.isDetached) {
            null
        } else fragment
    }

    /**
     * Inner classes, so each instance holds a reference to this fragment and can only be created
     * through one.
     */
    inner class EmptyEvent

    inner class OnClickStickerButtonEvent

    /**
     * Nested rather than inner, so it can be created without a fragment instance.
     */
    class OnPickImageFromAndroidGalleryEvent

    inner class OnPickVideoFromAndroidGalleryEvent(val filePath: String)

    companion object {

        /**
         * It only needs to differ from 0, the other request code that onActivityResult handles.
         */
        private const val RC_SETTINGS = 7922

        fun newInstance(): EditorTopPanelToolbarFragment {
            return EditorTopPanelToolbarFragment()
        }

        private const val TAG: String = "EditorTopPanelToolbarFr"
    }
}
