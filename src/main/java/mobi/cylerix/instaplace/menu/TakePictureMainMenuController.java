/*
 * Routes photo-mode menu clicks to the listener, mapping eight button ids to their callbacks.
 * Nothing is forwarded while the controller is not clickable.
 */
package mobi.cylerix.instaplace.menu;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaplace.interfaces.IMainMenuListener;

public class TakePictureMainMenuController extends AbstractMainMenuController {
	
	public TakePictureMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final int layout,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, layout, listener);
	}
	
	public TakePictureMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, listener);
	}

	@Override
	public void onClick(final View v) {
		
		// Unlike the record and share-video controllers, no button here bypasses this check.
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
		case R.id.btnSwitchCameraVideo:
			mListener.onMainMenuSwitchCameraVideo();
			break;
		case R.id.btnTakePhoto:
			mListener.onMainMenuTakePhoto();
			break;
		case R.id.btnGallery:
			mListener.onMainMenuImportPictureFromGallery();
			break;
		case R.id.btnCameraSettings:
			mListener.onMainMenuCameraSettings();
			break;
			
		// Shuffle and camera switch use listener methods without the onMainMenu prefix, but they
		// are dispatched the same way.
		case R.id.btnShuffleSkins:
			mListener.onShuffleSkins();
			break;

		case R.id.btnCameraSwitch:
			mListener.onCameraSwitch();
			break;

		default:
			break;	
		}
	}

}
