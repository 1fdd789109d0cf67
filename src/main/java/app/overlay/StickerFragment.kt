/*
 * Inflates the sticker layout and checks that its search button and confirm frame exist. It then
 * adds a back-press listener and routes search clicks to a NavigationController built from the
 * parent fragment manager and remoteConfig. remoteConfig is lateinit, so it must be set before
 * onCreateView runs or access throws.
 */
package app.overlay

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatImageView
import androidx.constraintlayout.widget.ConstraintLayout
import app.config.RemoteConfig
import app.network.NavigationController
import app.network.ViewFinder
import app.ui.BackPressedListener
import app.ui.ClickActionListener
import stickers.StickerBinding

class StickerFragment : BaseStickerFragment() {
  companion object

  lateinit var remoteConfig: RemoteConfig

  override fun onAttach(context: Context) {
    super.onAttach(context)
    // tag!! throws if the fragment was added without a tag.
    tagTracker().track(tag!!)
  }

  override fun onCreateView(
    inflater: LayoutInflater,
    container: ViewGroup?,
    savedInstanceState: Bundle?,
  ): View {
    val view = inflater.inflate(R.layout.fragment_const_sticker, container, false)
    val root: ConstraintLayout
    val searchView: AppCompatImageView
    val confirmView: FrameLayout
    
    
    // A missing view fails at once with a NullPointerException naming the resource.
    searchView = (ViewFinder.findChildViewById(R.id.btn_search, view) as AppCompatImageView?) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.btn_search)}")
    confirmView = (ViewFinder.findChildViewById(R.id.confirm, view) as FrameLayout?) ?: throw NullPointerException("Missing required view with ID: ${view.resources.getResourceName(R.id.confirm)}")
    // The layout root itself must be a ConstraintLayout, or this cast throws.
    root = view as ConstraintLayout
    
    // The binding is a local that only receives the confirm frame.
    val dataBinding = StickerBinding()
    dataBinding.frame = confirmView
    addBackPressedListener(BackPressedListener(this, 9))
    
    
    val nav = NavigationController(parentFragmentManager, remoteConfig)
    searchView.setOnClickListener(ClickActionListener(nav, 1))
    return root
  }
}
