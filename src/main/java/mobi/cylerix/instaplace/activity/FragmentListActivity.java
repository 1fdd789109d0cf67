package mobi.cylerix.instaplace.activity;

import android.support.v4.app.FragmentActivity;
import android.widget.ListAdapter;
import android.widget.ListView;

/**
 * A support FragmentActivity with ListActivity's list: the content view's ListView with the id android.R.id.list.
 */
public class FragmentListActivity extends FragmentActivity {

	public ListView getListView() {
		// Returns null when the content view has no view with that id. setListAdapter then fails.
		return (ListView) findViewById(android.R.id.list);
	}

	public void setListAdapter(ListAdapter adapter) {
		getListView().setAdapter(adapter);
	}
}
