/*
 * Runs ExecuteOfflineActionCommand with the stored context on a background thread and returns
 * nothing, then drops the context so the finished task no longer holds it.
 */
package mobi.cylerix.instaplace.tasks;

import android.content.Context;

import mobi.cylerix.instaplace.commands.ExecuteOfflineActionCommand;

public class ExecuteOfflineActionTask extends AbstractTask<Void, Void, Void>{

	private Context mContext;
	
	public ExecuteOfflineActionTask(Context context){
		mContext = context;
	}
	
	@Override
	protected Void executeCommand() {
		ExecuteOfflineActionCommand executeOfflineCommand = new ExecuteOfflineActionCommand(mContext);
		executeOfflineCommand.execute();
		
		mContext = null;
		return null;
	}

}
