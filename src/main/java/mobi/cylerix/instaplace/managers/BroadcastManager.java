/*
 * Static wrapper around the support library's LocalBroadcastManager for broadcasts within the
 * process. initializeWithApplicationContext must be called first. Until then, and after release,
 * send, register and unregister do nothing, and sends return false. The context is held weakly,
 * and further initialization calls are ignored until release clears the flag.
 */
package mobi.cylerix.instaplace.managers;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.support.v4.content.LocalBroadcastManager;

import java.lang.ref.WeakReference;

import mobi.cylerix.instaplace.events.Event;

public final class BroadcastManager {

	private BroadcastManager() {
	}
	
	private static boolean mIsInitialized = false;
	private static WeakReference<Context> mContext = null;
	private static LocalBroadcastManager mBroadcaster = null;
	
	private final static Context getContext() {
		
		return mContext != null ? mContext.get() : null;
	}
	
	public final static void initializeWithApplicationContext(final Context applicationContext) {
		
		// A null context, or a second call before release, is a no-op, so the first context passed
		// in wins.
		if (!mIsInitialized && (applicationContext != null)) {
			
			mIsInitialized = true;
			
			mContext = new WeakReference<Context>(applicationContext);
			
			// Reads the context back through the weak reference; the parameter still holds it
			// strongly at this point.
			mBroadcaster = LocalBroadcastManager.getInstance(BroadcastManager.getContext());
		}
	}
	
	public final static void release() {
		
		mIsInitialized = false;
		
		if (mContext != null) {
			
			mContext.clear();
			mContext = null;
		}
		
		if (mBroadcaster != null) {
			
			mBroadcaster = null;
		}
	}
	
	public final static boolean sendBroadcast(final Intent intent) {
		
		// Returns false when not initialized; otherwise it returns LocalBroadcastManager's result,
		// which is true if any receiver matched.
		return mIsInitialized ? mBroadcaster.sendBroadcast(intent) : false;
	}
	
	public final static boolean sendBroadcast(final Event event) {
		
		// The Event supplies the Intent to broadcast through getIntent.
		return mIsInitialized ? mBroadcaster.sendBroadcast(event.getIntent()) : false;
	}
	
	public final static void sendBroadcastSync(final Intent intent) {
		
		if (mIsInitialized) {
			
			// LocalBroadcastManager delivers to matching receivers before this call returns.
			mBroadcaster.sendBroadcastSync(intent);
		}
	}
	
	public final static void unregisterReceiver(final BroadcastReceiver receiver) {
		
		if (mIsInitialized) {
			
			mBroadcaster.unregisterReceiver(receiver);
		}
	}
	
	public final static void registerReceiver(final BroadcastReceiver receiver, final IntentFilter filter) {
		
		if (mIsInitialized) {
			
			mBroadcaster.registerReceiver(receiver, filter);
		}
	}
}
