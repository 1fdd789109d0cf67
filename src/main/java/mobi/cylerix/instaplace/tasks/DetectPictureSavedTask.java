package mobi.cylerix.instaplace.tasks;

import mobi.cylerix.instaplace.camera.CameraPreview;

/**
 * Waits off the UI thread until the camera has finished writing the picture, then reports whether it was saved
 * without errors.
 */
public class DetectPictureSavedTask extends AbstractTask<Void, Void, Boolean> {

	private static final long POLL_INTERVAL_MS = 100;

	@Override
	protected Boolean executeCommand() {
		// The flag is checked every 100 ms. Cancelling or aborting ends the wait, and an interrupt
		// ends it as not saved.
		while (!CameraPreview.IS_PICTURE_SAVE_COMPLETE && !isCancelled() && !isAborted()) {
			try {
				Thread.sleep(POLL_INTERVAL_MS);
			} catch (InterruptedException e) {
				return false;
			}
		}
		// A wait that ended before the save completed gives false.
		return CameraPreview.IS_PICTURE_SAVE_COMPLETE && !CameraPreview.IS_PICTURE_SAVED_WITH_ERRORS;
	}
}
