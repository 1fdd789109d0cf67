package mobi.cylerix.instaplace.fragments;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import mobi.cylerix.instaplace.utils.MP4ParserUtils;
import mobi.cylerix.instaplace.utils.PhotoUtils;

/**
 * Background half of encoding completion; it writes location metadata into an MP4 file.
 */
class MainFragment$3$1 implements Runnable {
	
	final MainFragment$3 outer;
	
	final String dir;
	final String original;
	final String encoded;
	final Uri uri;
	
	MainFragment$3$1(MainFragment$3 arg1, String dir, String original, String encoded, Uri uri) {
		this.outer = arg1;
		
		this.dir = dir;
		this.original = original;
		this.encoded = encoded;
		this.uri = uri;
	}
	
	public void run() {
		try {
			// A failure here is ignored, so the video is still shared without the location box.
			MP4ParserUtils.addXyzBox(this.dir, this.original, this.encoded, PhotoUtils.getOutputMediaFile(4, this.outer.mainFragment.getApplicationContext()), this.outer.mainFragment.mLocalizationModel.getLatitude(), this.outer.mainFragment.mLocalizationModel.getLongitude(), 0.0);
		} catch (Exception localException1) {
		}
		
		// Posts to the main looper because the follow-up work touches views.
		Handler mainHandler = new Handler(Looper.getMainLooper());
		mainHandler.post(new MainFragment$3$1$1(this));
	}
}
