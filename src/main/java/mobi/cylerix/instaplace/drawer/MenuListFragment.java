/*
 * Shows a one-row menu list whose row opens the settings list in the menu_frame container, sliding
 * in from the right. The fragment is retained across configuration changes. It needs a
 * MainFragment from initializeWith before a tap does anything, and hands that same MainFragment on
 * to the SettingsListFragment it shows.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

/**
 * The drawer's menu (the main screen's menu button): the settings list, which slides in in its place and comes back
 * to it.
 */
public class MenuListFragment extends ListFragment {

	/**
	 * Matches the index of the only string given to the adapter.
	 */
	private static final int ITEM_SETTINGS = 0;

	private MainFragment mFragment;

	public MenuListFragment() {
		// Retaining the instance keeps mFragment, which no bundle saves, when the activity is
		// recreated.
		setRetainInstance(true);
	}

	public void initializeWith(MainFragment fragment) {
		mFragment = fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_menu, null);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		setListAdapter(new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1,
				new String[] { getString(R.string.menu_settings) }));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		// Taps that come before initializeWith, or once the fragment is detached, are ignored;
		// both the new fragment and the transaction need these.
		if (mFragment == null || getActivity() == null) {
			return;
		}

		switch (position) {
			case ITEM_SETTINGS:
				AnalyticsUtils.sendStatistic("User Tap", "Show fragment Settings", "");
				SettingsListFragment settings = new SettingsListFragment();
				settings.initializeWith(mFragment);
				getActivity().getSupportFragmentManager().beginTransaction()
						.setCustomAnimations(R.anim.anim_right_in, R.anim.anim_right_out)
						.replace(R.id.menu_frame, settings).commit();
				break;
			default:
				break;
		}
	}
}
