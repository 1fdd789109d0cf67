/*
 * Callbacks that the main-menu controllers invoke when their buttons are clicked. Photo, video and
 * share actions have separate methods, and each controller calls only its own subset. The share
 * callbacks receive the clicked view, so the listener can see which share button was pressed.
 */
package mobi.cylerix.instaplace.interfaces;

import android.view.View;

public interface IMainMenuListener {

	public void onMainMenuMore();
	
	public void onMainMenuLocate();
	public void onMainMenuSwitchCameraVideo();
	
	public void onMainMenuShowShareBar();
	public void onMainMenuImportPictureFromGallery();
	
	public void onMainMenuTakePhoto();
	public void onMainMenuCameraSettings();
	
	public void onCameraSwitch();
	public void onShuffleSkins();
	
	public void onMainMenuSharePhoto(View view);
	
	public void onMainMenuVideoRecord();
	public void onMainMenuImportVideoFromGallery();
	
	public void onMainMenuShareVideo(View view);
	public void onMainMenuVideoAccept();
}
