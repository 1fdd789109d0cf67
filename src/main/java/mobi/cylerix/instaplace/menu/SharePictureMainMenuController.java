/*
 * Routes share-photo menu clicks to the listener and ignores every button while the controller is
 * not clickable. Both share buttons call the same callback with the clicked view, so the listener
 * can see which one was pressed.
 */
package mobi.cylerix.instaplace.menu;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaplace.interfaces.IMainMenuListener;

public class SharePictureMainMenuController extends AbstractMainMenuController {
	
	public SharePictureMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final int layout,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, layout, listener);
	}
	
	public SharePictureMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, listener);
	}

	@Override
	public void onClick(final View v) {
		
		if (!mIsClickable) {
			
			return;
		}
		
		switch (v.getId()) {
	
		// These two cases fall through to one handler that passes the clicked view on.
		case R.id.btnMostlyShare:
		case R.id.btnLastShare:	
			mListener.onMainMenuSharePhoto(v);		
			break;
		case R.id.btnShowShareBar:
			mListener.onMainMenuShowShareBar();
			break;
		
		case R.id.btnLocate:
			mListener.onMainMenuLocate();
			break;
		case R.id.btnMore:
			mListener.onMainMenuMore();
			break;
		default:
			break;
		}
	}
}
