/*
 * Base for the app's background jobs: a subclass puts its work in executeCommand, which
 * doInBackground runs off the main thread inside a try block, so a thrown exception is stored
 * instead of ending the process. onPreExecute, onProgressUpdate and onPostExecute then pass events
 * to the optional onTaskListener and onTaskUpdateListener and to the protected onStart, onComplete
 * and onException hooks, but only while the task is neither cancelled nor aborted. The started,
 * complete and aborted flags are shared by these callbacks and by release, which aborts a running
 * task before it drops the listeners.
 */
package mobi.cylerix.instaplace.tasks;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Build;

import mobi.cylerix.instaplace.interfaces.IReleaseable;

public abstract class AbstractTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result> implements IReleaseable{

	/**
	 * Set when executeCommand throws; onPostExecute then calls onException instead of onComplete.
	 */
	private Exception mException;
	
	private onTaskListener<Result> mOnTaskListener;
	private onTaskUpdateListener<Progress> mOnTaskUpdateListener;
	
	/**
	 * Set by abort and checked next to isCancelled in each callback, so an aborted task reports
	 * nothing more.
	 */
	private boolean mIsAborted = false;
	private boolean mIsComplete = false;
	private boolean mIsStarted = false;
	
	@SuppressLint("NewApi")
	public void runInParallel(){
		// On Honeycomb and later the thread pool executor is named explicitly, so tasks run side
		// by side rather than one after another on the default serial executor.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
        }else{
        	execute();	
        }
	}
	
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		mIsStarted = true;
		mIsComplete = false;
		if(!isCancelled() && !mIsAborted){
			onStart();
			if(mOnTaskListener != null){
				mOnTaskListener.onStart();
			}
		}
	}
	
	@Override
	protected Result doInBackground(Params... params) {
		Result result = null;
		if(!isCancelled() && !mIsAborted){
			try {
				result = executeCommand();
				// onBackground runs on the worker thread, and only when executeCommand returned
				// without throwing.
				if(mOnTaskListener != null){
					mOnTaskListener.onBackground();
				}
			} catch (Exception e) {
				e.printStackTrace();
				mException = e;
			}
		}
		return result;
	}
	
	@Override
	protected void onProgressUpdate(Progress... values) {
		if(!isCancelled() && !mIsAborted){
			super.onProgressUpdate(values);
			if(mOnTaskUpdateListener != null){
				mOnTaskUpdateListener.onUpdate(values);
			}
		}
	}
	
	@Override
	protected void onPostExecute(Result result) {
		super.onPostExecute(result);
		mIsStarted = false;
		mIsComplete = true;
		
		if(!isCancelled() && !mIsAborted){
			if(mException == null){
				if(mOnTaskListener != null){
					mOnTaskListener.onComplete(result);
				}
				onComplete(result);
			}else{
				if(mOnTaskListener != null){
					mOnTaskListener.onException(mException);
				}
				onException(mException);
			}
		}		
	} 
		
	protected void onStart(){}
	protected void onComplete(Result result){}
	protected void onException(Exception exception){}
	
	protected abstract Result executeCommand() ;
	
	@Override
	public void release(){
		// Only a task that has started and not yet reached onPostExecute is aborted, because
		// onPostExecute clears mIsStarted.
		if(mIsStarted)
			abort();
		
		mOnTaskListener = null;
		mOnTaskUpdateListener = null;
		mException = null;
	}
	
	public void abort(){
		mIsAborted = true;
		// cancel(true) may interrupt the worker thread, and mIsAborted also blocks any callback
		// still queued.
		cancel(true);
	}
	
	public void setOnTaskListenerListener(onTaskListener<Result> onTaskListener){
		mOnTaskListener = onTaskListener;
	}

	public void setOnTaskUpdateListener(onTaskUpdateListener<Progress> onTaskUpdateListener){
		mOnTaskUpdateListener = onTaskUpdateListener;
	}
	
	public boolean isAborted() {
		return mIsAborted;
	}
	
	public boolean isComplete() {
		return mIsComplete;
	}

	public interface onTaskListener<Result>{
		public void onStart();    	
		public void onBackground();
		public void onComplete(Result result);
		public void onException(Exception e);
	}

	public interface onTaskUpdateListener<Progress>{
		public void onUpdate(Progress[] progress);
	}
}
