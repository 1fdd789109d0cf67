package mobi.cylerix.instaplace.tasks;

/**
 * Receives the values given to publishProgress, on the UI thread.
 */
public interface AbstractTask$onTaskUpdateListener<Progress>{
	public void onUpdate(Progress[] progress);
}
