/*
 * Keeps one Intent in static state: set stores it, get returns it or null, and dispose clears it.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Intent;

public final class CustomAction {
	private static Intent mIntent;
	
	public static void setCustomAction(Intent i){
		mIntent = i;
	}
	
	public static Intent getCustomAction(){
		return mIntent;
	}
	
	public static void dispose(){
		mIntent = null;
	}
}
