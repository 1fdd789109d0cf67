/*
 * Holds one post card's views for a RecyclerView row, copying each view out of the binding once so
 * that binding code can reach them as fields. The constructor wraps two frame animations in
 * AnimationDrawableWrapper objects whose start and end hooks point back at this holder. It also
 * starts the card's MapView and asks it for its map asynchronously. The latitude, longitude and
 * map fields are mutable state that starts empty and is filled in from outside this class.
 */
package app.map

import android.graphics.drawable.AnimationDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.google.android.gms.maps.GoogleMap
import com.google.android.gms.maps.MapView
import request.PostCardBinding
import widget.AnimationDrawableWrapper

class PostCardHolder(
    binding: PostCardBinding,
    val sizeFactor: Float,
    likeAnimationDrawable: AnimationDrawable,
    likePromptDrawable: AnimationDrawable,
) : RecyclerView.ViewHolder(binding.root) {
    val profilePanel: Group = binding.profilePanel
    val profilePic: ImageView = binding.profilePic
    val premiumCrown: ImageView = binding.premiumCrown
    val profileName: TextView = binding.profileName
    val textTimestamp: TextView = binding.textTimestamp
    val postLocation: TextView = binding.postLocation
    val categoryGroup: Group = binding.categoryGroup
    val categoryBackground: ImageView = binding.categoryBackground
    val categoryName: TextView = binding.categoryName
    val categoryType: TextView = binding.categoryType
    val postImage: ImageView = binding.postImage
    val likeAnimationView: ImageView = binding.likeAnimationView
    val likePromptView: ImageView = binding.likePromptView
    val postCity: TextView = binding.postCity
    val mapLayout: Group = binding.mapLayout
    val mapMarker: TextView = binding.mapMarker
    val postDescription: TextView = binding.postDescription
    val btnFeedback: ImageView = binding.btnFeedback
    val btnPostMenu: ImageView = binding.btnPostMenu
    val btnFavorite: ImageView = binding.btnFavorite
    val likeCount: TextView = binding.likeCount
    val commentCount: TextView = binding.commentCount
    val shareLayout: ConstraintLayout = binding.shareLayout
    val shareProfilePic: ImageView = binding.shareProfilePic
    val sharePremiumCrown: ImageView = binding.sharePremiumCrown
    val shareProfileName: TextView = binding.shareProfileName
    val shareTextTimestamp: TextView = binding.shareTextTimestamp
    val shareDescription: TextView = binding.shareDescription

    /**
     * Wraps the like animation and sets its start and end hooks to CallbackAdapter instances bound
     * to this holder with indexes 0 and 1. The prompt wrapper in init uses 2 and 3, so the four
     * hooks differ only by that index.
     */
    val likeAnimationHelper: AnimationDrawableWrapper =
        AnimationDrawableWrapper(likeAnimationDrawable).apply {
            onAnimationStart = CallbackAdapter(this@PostCardHolder, 0)
            onAnimationEnd = CallbackAdapter(this@PostCardHolder, 1)
        }

    /**
     * Both coordinates stay at 0.0 until someone assigns them, so a card that is never given a
     * position reads as 0.0, 0.0.
     */
    var latitude: Double = 0.0
    var longitude: Double = 0.0
    /**
     * Reading this before it has been assigned throws UninitializedPropertyAccessException, so
     * nothing may touch it until the async map request has produced a map and it has been stored
     * here.
     */
    lateinit var map: GoogleMap

    init {
        // The map group takes the clicks, while the MapView itself is made unclickable just below.
        mapLayout.isClickable = true
        val mapView: MapView = binding.mapView
        mapView.let {
            it.isClickable = false
            // A MapView needs its onCreate lifecycle call before getMapAsync. A fresh holder has
            // no saved state, so it passes null.
            it.onCreate(null)
        }
        mapView.getMapAsync(MapReadyCallback(0, this, mapView))

        val drawableWrapper = AnimationDrawableWrapper(likePromptDrawable).apply {
            onAnimationStart = CallbackAdapter(this@PostCardHolder, 2)
            onAnimationEnd = CallbackAdapter(this@PostCardHolder, 3)
        }
        // The prompt wrapper is installed as the view's background so it draws in likePromptView.
        // The like wrapper, by contrast, is only exposed through likeAnimationHelper.
        likePromptView.background = drawableWrapper
    }
}
