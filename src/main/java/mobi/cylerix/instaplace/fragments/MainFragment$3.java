package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.net.Uri;
import android.view.View;
import android.widget.Toast;

import mobi.cylerix.instaplace.camera.CameraPreview$MediaRecorderListener;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

/**
 * Media recorder listener that keeps the started/finished flags and the UI in step with each
 * recording and encoding stage.
 */
class MainFragment$3 implements CameraPreview$MediaRecorderListener {
	
	final MainFragment mainFragment;
	
	MainFragment$3(MainFragment arg1) {
		this.mainFragment = arg1;
	}
	
	@Override
	public void onMediaEncodingStarted() {			
		// Started with finished still false marks encoding as in progress; both true means it has
		// ended, whether by success or error.
		mainFragment.mIsVideoProccessingStarted = true;
		mainFragment.mIsVideoProccessingFinished = false;
		
		// Set while encoding runs; the skins manager's use of the flag is not part of this class.
		mainFragment.mSkinsManager.mIsMoveSkin = true; 
		
		mainFragment.buttonsOnlyShare();
	}
	
	@Override
	public void onMediaEncodingProgress(int maxProgress, int iProgress, String text) {
		if(mainFragment.mMediaRecorderProgressBar != null) {
			mainFragment.showMediaRecorderProcessingProgressBar();
			
			mainFragment.mMediaRecorderProgressBar.setMax(maxProgress);
			mainFragment.mMediaRecorderProgressBar.setProgress(iProgress);
		}
		
		// The :PROGRESS placeholder in the string is replaced with the raw progress value.
		mainFragment.mTextChooseSkin.setText(mainFragment.getString(R.string.media_encoding_progress).replaceAll(":PROGRESS", String.valueOf(iProgress)));
	}
	
	@Override
	public void onMediaEncodingCompleted(final Uri uri, final String dir, final String original, final String encoded) {
		// writes the location box off the UI thread, then shares on the main thread
		Runnable onMediaEncodingCompletedRunnable = new MainFragment$3$1(this, dir, original, encoded, uri);
		// The thread is kept in a field so the fragment holds a reference to it.
		mainFragment.mOnMediaEncodingCompletedThread = new Thread(onMediaEncodingCompletedRunnable);
		mainFragment.mOnMediaEncodingCompletedThread.start();
	}
	
	@Override
	public void onMediaEncodingError(final String message) {
		mainFragment.mIsVideoProccessingStarted = true;
		mainFragment.mIsVideoProccessingFinished = true;
		
		mainFragment.mTextChooseSkin.setText(R.string.media_encoding_error);
		mainFragment.hideMediaRecorderProgressBar();
		
		if (message != null) {
			// Only the last 2048 characters are sent; a message of 5000 characters is sent from
			// index 2952, and a shorter one is sent whole.
			int beginIndex = message.length() - 2048;
			if (beginIndex < 0) {
				beginIndex = 0;
			}
			AnalyticsUtils.sendStatistic("ERROR", "onMediaEncodingError", message.substring(beginIndex, message.length()));
		}
	}
	
	@Override
	public void onMediaPlayerStarted() {
		// The camera is released once playback starts, since the preview is no longer in use.
		mainFragment.mIsCameraOn = false;
		
		mainFragment.mPreviewCamera.releaseCamera();
		mainFragment.mTextChooseSkin.setText(R.string.choose_skin_and_share_video);
		mainFragment.hideMediaRecorderProgressBar();
		mainFragment.viewShare(1);
	}
	
	@Override
	public void onMediaPlayerVideoIsValid(boolean isValidVideoSize, boolean isValidVideoDuration) {
		
		mainFragment.mIsValidVideoSize = isValidVideoSize;
		mainFragment.mIsValidVideoDuration = isValidVideoDuration;
		
		mainFragment.buttonsOn();
	}
	
	@Override
	public void onMediaRecordingStarted() {
		// Resets all per-video state so nothing from the previous video carries over into a new
		// recording.
		mainFragment.mIsVideoProccessingStarted = false;
		mainFragment.mIsVideoProccessingFinished = false;

		mainFragment.mIsMinimalDurationVideoRecorded = false;

		mainFragment.mShareVideoUri = null;
		mainFragment.mTextChooseSkin.setText("");
		
		mainFragment.buttonsDisableSound();
		
		mainFragment.buttonsForRecord();
		
		mainFragment.mPreviewCamera.setLatLng(mainFragment.getLatLng());
		mainFragment.disableSwitchCameraButton();
	}
	
	@Override
	public void onMediaRecordingProgress(int maxProgress, int iProgress, String text, boolean isMinimalDuration) {
		// debugStr is built here but never read.
		String debugStr = text + " " + isMinimalDuration;
		
		mainFragment.mIsMinimalDurationVideoRecorded = isMinimalDuration;
		
		if(mainFragment.mMediaRecorderProgressBar != null) {
			mainFragment.showMediaRecorderRecordingProgressBar();
			
			mainFragment.mMediaRecorderProgressBar.setMax(maxProgress);
			mainFragment.mMediaRecorderProgressBar.setProgress(iProgress);
		}
		
		mainFragment.mTextChooseSkin.setText(text);
	}
	
	@Override
	public void onMediaRecordingStopped() {
		mainFragment.mPreviewCamera.resetFlash(mainFragment.mBtnFlash2);
		
		// findViewById may return null if these views are missing from the layout.
		View btnSettings2View = mainFragment.findViewById(R.id.btnSettings2);
		btnSettings2View.setVisibility(View.GONE);

		View listSettingsView = mainFragment.findViewById(R.id.listSettings);
		listSettingsView.setVisibility(View.GONE);
		
		mainFragment.buttonsEnableSound();
		mainFragment.buttonsOn();
		
        mainFragment.enableSwitchCameraButton();
	}
	
	@Override
	public void onMediaRecordingError() {
		mainFragment.viewRecording();
		Toast.makeText(mainFragment.getApplicationContext(), R.string.media_recording_error, Toast.LENGTH_LONG).show();
	}
}
