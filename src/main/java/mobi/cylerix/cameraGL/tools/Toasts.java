package mobi.cylerix.cameraGL.tools;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.Toast;

/**
 * Keeps one static Toast so a new message replaces the last one.
 */
public class Toasts
{
    private static Toast mToast;

	public static void show(Context context, String text)
	{
        // Cancel the previous Toast so that only one Toast is shown at a time.
		cancel();

        // With a null context the previous, already cancelled Toast is shown again.
        if(context != null) {
            mToast = Toast.makeText(context, text, Toast.LENGTH_LONG);
        }
		
        // getView is null for text toasts on newer Android, so isVisible is then false and the
        // check passes.
        if(mToast != null && !isVisible()) {
            mToast.setGravity(Gravity.CENTER, 0, 0);
            mToast.show();
        } 
	}

	/**
	 * Support: Show a Toast on UI thread. <br>
	 *
	 * @param mActivity - Must have.
	 * @param text - Content you want to show
	 */

	public static void showOnCurrentThread(final Activity mActivity, final String text)
	{
		if(mActivity == null) { return; }

		mActivity.runOnUiThread(new Runnable()	{
			public void run()
			{
				show(mActivity.getApplicationContext(), text);
			}
		});
	}

	public static void cancel()
	{
		if(mToast != null) {
			mToast.cancel();
		}
	}

	public static boolean isVisible()
	{
		return mToast != null && mToast.getView() != null && 
				mToast.getView().getWindowVisibility() == View.VISIBLE;
	}

}
