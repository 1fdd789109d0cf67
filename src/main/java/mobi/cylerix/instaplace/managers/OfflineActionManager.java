/*
 * Starts an ExecuteOfflineActionTask in parallel, but only when none is held or the held task
 * reports it is complete.
 */
package mobi.cylerix.instaplace.managers;

import android.content.Context;

import mobi.cylerix.instaplace.tasks.ExecuteOfflineActionTask;

public final class OfflineActionManager {
	
	private OfflineActionManager() {}
	
	private static ExecuteOfflineActionTask mExecuteOfflineActionTask = null;
	
	public static boolean execute(final Context context) {
		
		boolean result = false;
		
		// While the earlier task is still running, the call starts nothing and returns false.
		if ((mExecuteOfflineActionTask == null) || mExecuteOfflineActionTask.isComplete()) {
			
			mExecuteOfflineActionTask = new ExecuteOfflineActionTask(context);
			mExecuteOfflineActionTask.runInParallel();
			result = true;
		}
		return result;	
	}
	
	public static void release() {
		
		if (mExecuteOfflineActionTask != null) {
			
			// Releasing the task and dropping the reference lets the next execute start a new one.
			mExecuteOfflineActionTask.release();
			mExecuteOfflineActionTask = null;
		}
	}
}
