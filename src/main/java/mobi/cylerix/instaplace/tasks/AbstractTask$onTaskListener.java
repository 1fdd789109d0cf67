package mobi.cylerix.instaplace.tasks;

/**
 * Callbacks from AbstractTask; onBackground runs on the worker thread, the others on the UI
 * thread.
 */
public interface AbstractTask$onTaskListener<Result>{
	public void onStart();    	
	public void onBackground();
	public void onComplete(Result result);
	public void onException(Exception e);
}
