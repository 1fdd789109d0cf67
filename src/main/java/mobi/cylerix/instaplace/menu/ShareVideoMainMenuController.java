/*
 * Routes share-video menu clicks to the listener. The two share buttons and the show-share-bar
 * button always respond, while locate and more respond only while the controller is clickable.
 */
package mobi.cylerix.instaplace.menu;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import mobi.cylerix.instaplace.interfaces.IMainMenuListener;

public class ShareVideoMainMenuController extends AbstractMainMenuController {
	
	public ShareVideoMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final int layout,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, layout, listener);
	}
	
	public ShareVideoMainMenuController(
		final Context context,
		final ViewGroup vgMainMenu,
		final IMainMenuListener listener
	) {
		super(context, vgMainMenu, listener);
	}

	@Override
	public void onClick(final View v) {
		
		// This switch runs before the clickable check, so sharing stays available while the
		// controller is disabled.
		switch (v.getId()) {
	
		case R.id.btnMostlyShare:
		case R.id.btnLastShare:	
			mListener.onMainMenuShareVideo(v);
			break;
		case R.id.btnShowShareBar:
			mListener.onMainMenuShowShareBar();
			break;
		default:
			break;
		}
		
		// Only locate and more are gated by mIsClickable here.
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

		default:
			break;
		}
	}

}
