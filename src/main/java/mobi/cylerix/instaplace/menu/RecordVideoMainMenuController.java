/*
 * Routes clicks on the video-recording menu to the listener. The record button is forwarded even
 * when the controller is not clickable. Locate, more, gallery and the camera/video switch are
 * ignored while clickable is false.
 */
package mobi.cylerix.instaplace.menu;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaplace.interfaces.IMainMenuListener;

public class RecordVideoMainMenuController extends AbstractMainMenuController {

	public RecordVideoMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final int layout,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, layout, listener);
	}
	
	public RecordVideoMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, listener);
	}
	
	@Override
	public void onClick(final View v) {

		// This switch runs before the clickable check, so btnRecord reaches the listener even
		// while the other buttons are disabled.
		switch (v.getId()) {
		
		case R.id.btnRecord:
			mListener.onMainMenuVideoRecord();
			break;
		default:
			break;
		}
		
		// Every remaining button is gated; for example, btnGallery does nothing after
		// setClickable(false).
		if (!mIsClickable) {
			
			return;
		}
		
		switch (v.getId()) {
		
		case R.id.btnLocate:
			mListener.onMainMenuLocate();
			break;
		case R.id.btnMore:
			mListener.onMainMenuMore();
			break;
		case R.id.btnGallery:
			mListener.onMainMenuImportVideoFromGallery();
			break;
		case R.id.btnSwitchCameraVideo:
			mListener.onMainMenuSwitchCameraVideo();
			break;

		default:
			break;
		}
	}

}
