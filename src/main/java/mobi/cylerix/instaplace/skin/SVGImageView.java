package mobi.cylerix.instaplace.skin;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Picture;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.ImageView;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGParseException;

import java.io.IOException;

/**
 * The view that SkinBaseSVGAnimated draws its frames in. It renders an SVG asset with androidsvg
 * off the main thread, shows it, and tells its listener when a frame's rendering starts and when
 * the frame is shown; the served androidsvg's SVGImageView has no listener, no frame number and
 * no task to cancel.
 */
public class SVGImageView extends ImageView {

	private static final String TAG = SVGImageView.class.getSimpleName();

	public interface Listener {
		void onSVGRenderStarted();

		void onSVGRenderComplete(int frame);
	}

	private Listener mListener;
	private int mAnimationFrame;

	public SVGImageView(Context context) {
		super(context);
		// Only the software renderer draws a Picture.
		setLayerType(LAYER_TYPE_SOFTWARE, null);
	}

	public void setListener(Listener listener) {
		mListener = listener;
	}

	/**
	 * The frame that the next rendering stands for; the listener gets it back once it shows.
	 */
	public void setAnimationFrame(int frame) {
		mAnimationFrame = frame;
	}

	/**
	 * Renders the SVG asset at that path and shows it. A file that can't be read or parsed shows
	 * nothing new but still completes, so the animation goes on.
	 */
	public AsyncTask<String, Integer, Picture> setImageAsset(String path) {
		// The frame is read now, so a frame set after this call doesn't change what this rendering
		// reports.
		final int frame = mAnimationFrame;
		final AssetManager assets = getContext().getAssets();
		// Call this on the main thread, as AsyncTask requires. onPreExecute runs on the calling
		// thread.
		return new AsyncTask<String, Integer, Picture>() {
			@Override
			protected void onPreExecute() {
				if (mListener != null) {
					mListener.onSVGRenderStarted();
				}
			}

			@Override
			protected Picture doInBackground(String... paths) {
				try {
					// Parsing and rendering run off the main thread. execute() runs these tasks
					// one at a time, in the order started.
					return SVG.getFromAsset(assets, paths[0]).renderToPicture();
				} catch (SVGParseException | IOException e) {
					Log.e(TAG, "Can't render " + paths[0], e);
					return null;
				}
			}

			// This is skipped when the returned task is cancelled, and the listener then never
			// hears of that frame.
			@Override
			protected void onPostExecute(Picture picture) {
				if (picture != null) {
					setImageDrawable(new PictureDrawable(picture));
				}
				if (mListener != null) {
					mListener.onSVGRenderComplete(frame);
				}
			}
		}.execute(path);
	}
}
