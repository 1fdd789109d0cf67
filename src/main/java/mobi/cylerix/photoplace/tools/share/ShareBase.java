/*
 * Holds the state shared by share actions: the activity, its application context, the
 * IShareCreator listener, a share type set by subclasses and the app Settings read once at
 * construction. Helpers resolve string resources and forward stage and step messages to the
 * listener, skipping them when no listener was given.
 */
package mobi.cylerix.photoplace.tools.share;

import android.app.Activity;
import android.content.Context;

import mobi.cylerix.photoplace.application.PhotoPlaceApplication;
import mobi.cylerix.photoplace.data.repository.Settings;

public class ShareBase
{
	protected Context mContext;
	IShareCreator mIShareCreator;
	Activity mActivity;
	/**
	 * Set by subclasses and reported with each created file.
	 */
	int mShareType;
	private Settings mSettings;

	public ShareBase(Activity activity, IShareCreator iShareCreator)
	{
		mActivity = activity;
		mContext = mActivity.getApplicationContext();
		mIShareCreator = iShareCreator;
		mSettings = getSettings();
	}

	/**
	 * Returns null when the application object is not a PhotoPlaceApplication, which makes isHD
	 * report false.
	 */
	protected Settings getSettings(){
		Context context = mActivity.getApplicationContext();
		Settings settings = null;
		if (context instanceof PhotoPlaceApplication){
			settings = ((PhotoPlaceApplication) context).getSettings();
		}
		return settings;
	}

	protected String getString(int id){
		return mContext.getResources().getString(id);
	}

	protected boolean isHD(){
		return (mSettings != null && mSettings.isSharingInHd());
	}

	protected void onProcessStage(String message)
	{
		if (mIShareCreator != null)
			mIShareCreator.onProcess(message);
	}

	protected void onProcessStageStep(String message) {
		if (mIShareCreator != null)
			mIShareCreator.onProcessStageStep(message);
	}
}
