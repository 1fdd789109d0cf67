package mobi.cylerix.instaplace.fragments;

import air.byss.mobi.instaplacefree.R;

import android.os.AsyncTask;

import mobi.cylerix.instaplace.amazon.AmazonTestsUtils;
import mobi.cylerix.instaplace.settings.Settings;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Checks in the background whether the Last-Modified header at url differs from the one saved, and
 * if so marks the menu button as having news.
 */
class MainFragment$25 extends AsyncTask<Void, Void, Boolean> {
	
	final MainFragment mainFragment;
	final String url;
	
	MainFragment$25(MainFragment arg1, String url) {
		this.mainFragment = arg1;
		this.url = url;
	}
	
	protected Boolean doInBackground(Void[] nothing) {
	   try {
		// try to load the url
		HttpClient client = new DefaultHttpClient();  
		HttpGet request = new HttpGet(this.url);  
		  
		HttpResponse response = client.execute(request);  
		   
		Header headerLastModified = response.getFirstHeader("Last-Modified");
		
		// A response without a Last-Modified header throws here; the catch block below turns that
		// into false.
		mainFragment.mLastModifiedString = headerLastModified.toString();
		
		String oldWhatsNewHeader = Settings.getWhatsNewHeader();
		
		if (this.isCancelled() == true) {
			return false;
		}
		// Content counts as new when the header changed or when no header was saved before.
		if (!mainFragment.mLastModifiedString.equals(oldWhatsNewHeader) || oldWhatsNewHeader.equals("") == true) {
			return true;
		}
		
	   } catch (Exception e) {  
	      e.printStackTrace();  
	   } 
	   
	   return false;
	}
	
	protected void onPostExecute(Boolean success) {
		// The tag records which drawable is shown, so other code can read the button state.
		if (success == true && this.mainFragment.getActivity() != null) {
			
			if (AmazonTestsUtils.isSimpleInterfaceVersion()) {
				mainFragment.mBtnMenu.setImageResource(R.drawable.button_whats_new_simplified);
				mainFragment.mBtnMenu.setTag(R.drawable.button_whats_new_simplified);
			} else {
				mainFragment.mBtnMenu.setImageResource(R.drawable.button_menu_news);
				mainFragment.mBtnMenu.setTag(R.drawable.button_menu_news);
			}
		}
	}
}
