/*
 * Loads an image into the layout's image view from the path given in the controller's arguments,
 * and does nothing when there is no path entry.
 */
package mobi.cylerix.photoplace.presentation.ui.controller

import air.byss.mobi.instaplacefree.R
import android.view.View
import android.widget.ImageView
import com.bumptech.glide.Glide

class Watermark44 : LayoutController() {

    override fun setView(view: View) {

        super.setView(view)

        val args = arguments
        if (args != null && args.containsKey("path")) {

            var path = args.getValue("path").toString()
            if (path.startsWith("@assets/")) {
                path = "file:///android_asset/${path.removePrefix("@assets/")}"
            }

            val imageView = view.findViewById<ImageView>(R.id.image_view)

            Glide
                    .with(view)
                    .load(path)
                    .into(imageView)
        }
    }

}
