/*
 * Connects an image load to video merging. When the bitmap arrives, e starts a MergeVideoTask on
 * the IO dispatcher, passing on the fragment, handler, location, crop rectangle and container it
 * was built with. When loading fails, c shows the error on the main dispatcher.
 */
package app.mapvideo

import J6.f_2
import K6.e_2
import android.graphics.Bitmap
import android.widget.FrameLayout
import app.ui.EditorFragment
import app.units.FloatRect
import com.google.android.gms.maps.model.LatLng
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch
import r6.a_2
import t6.t_2

/**
 * Starts merge work once the bitmap is loaded; reports load failures through the fragment.
 */
internal class ImageLoadListener(
    private val map: EditorFragment,
    private val config: VideoSurfaceHandler,
    private val location: LatLng?,
    private val cropRect: FloatRect,
    private val container: FrameLayout
) : f_2<Bitmap> {
    override fun e(image: Bitmap, model: Any, target: e_2<Bitmap>?, dataSource: a_2): Boolean {
        GlobalScope.launch(Dispatchers.IO) {
            MergeVideoTask(map, config, location, image, cropRect, container).run()
        }
        // The merge is launched in GlobalScope, so e returns true before the merge finishes and
        // the merge is not tied to the fragment's lifetime.
        return true
    }

    override fun c(throwable: t_2?, target: e_2<Bitmap>): Boolean {
        // A null throwable shows nothing, but c still returns true.
        if (throwable != null) {
            GlobalScope.launch(Dispatchers.Main) {
                showLoadError(map, throwable)
            }
        }
        return true
    }
}
