/*
 * Shows a list of place names found by a text search, inside a sliding menu. Typing in the search
 * field starts a GoogleVenuesService after a delay, and pressing the keyboard search action starts
 * one at once; each service is given this fragment. addItems fills the list from a string array.
 * Tapping a row broadcasts a details event built from the model's reference at the same position,
 * then toggles the menu. initializeWith must run before the view is created, and every context
 * lookup goes through the MainFragment's activity.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.events.GoogleVenuesDetailsEvent;
import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.managers.BroadcastManager;
import mobi.cylerix.instaplace.model.GoogleVenuesModel;
import mobi.cylerix.instaplace.service.GoogleVenuesService;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.ScreenUtils;

public class GoogleListFragment extends ListFragment implements IReleaseable {

	private MainFragment mFragment;
	private GoogleVenuesModel mGoogleVenuesModel;

	/**
	 * Holds the most recently started search service so that release can reach it.
	 */
	GoogleVenuesService mGoogleVenuesService;

	EditText mSearch;

	/**
	 * Delayed searches are posted to this handler with message code 0, which is how they are
	 * cancelled.
	 */
	final Handler handler = new Handler();

	/**
	 * Retaining the instance keeps the MainFragment and model set by initializeWith across
	 * activity recreation.
	 */
	public GoogleListFragment() {
		setRetainInstance(true);
	}

	public void initializeWith(MainFragment mMainFragment, GoogleVenuesModel model) {
		mFragment = mMainFragment;
		mGoogleVenuesModel = model;

	}

	final private SlidingFragmentActivity getSlidingFragmentActivity() {
		return (null == mFragment ? null : mFragment.getSlidingFragmentActivity());
	}

	/**
	 * Returns null when no MainFragment is set or its activity is gone; addItems skips its work in
	 * that case.
	 */
	public final Context getContext() {
		FragmentActivity fragmentActivity = getFragmentActivity();

		return (null == fragmentActivity ? null : fragmentActivity.getApplicationContext());
	}

	final private FragmentActivity getFragmentActivity() {
		return (null == mFragment ? null : mFragment.getActivity());
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_google, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without a MainFragment no listeners are attached and the superclass callback is skipped.
		if (null != mFragment) {
			mSearch = (EditText) view.findViewById(R.id.searchLocate);
			mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					boolean handled = false;
					if (actionId == EditorInfo.IME_ACTION_SEARCH) {

						String search_string = v.getText().toString();
						// An empty field returns false, so the search action is left unconsumed.
						boolean isEmpty = search_string.equals("");
						if (isEmpty) { // handle pressing event when the
										// edittext is clear
							return handled;
						}

						mGoogleVenuesService = new GoogleVenuesService(getContext(), GoogleListFragment.this,
								search_string);
						mGoogleVenuesService.execute();

						InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(
								Context.INPUT_METHOD_SERVICE);
						mgr.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);

						AnalyticsUtils.sendStatistic("User Tap", "Search location google", "");

						handled = true;
					}
					return handled;
				}
			});

			// Hides the keyboard whenever the sliding menu closes, so it does not stay over the
			// main content.
			getSlidingFragmentActivity().getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
				@Override
				public void onClosed() {
					InputMethodManager imm = (InputMethodManager) getContext().getSystemService(
							Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
				}
			});

			mSearch.addTextChangedListener(new TextWatcher() {

				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {

					final String search_string = s.toString();
					// Clearing the field cancels a search still waiting in the handler instead of
					// searching for nothing.
					if (search_string.equals("")) {
						handler.removeMessages(0);
						return; // handle pressing event when the edittext is
								// clear
					}

					AnalyticsUtils.sendStatistic("User Tap", "Search location google", "");

					// debounce: only the last text typed within 700 ms triggers a search
					handler.removeMessages(0);
					// A runnable posted this way carries message code 0, so the removeMessages
					// call above cancels it. For example, typing "ab" and then "abc" within the
					// delay leaves only the "abc" search to run.
					handler.postDelayed(new Runnable() {
						public void run() {
							String log = "WCZYTAJ :" + search_string;
							mGoogleVenuesService = new GoogleVenuesService(getContext(), GoogleListFragment.this,
									search_string);
							mGoogleVenuesService.execute();
						}
					}, Constants.SEARCH_REFRESH_TIME);
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {

				}

				@Override
				public void afterTextChanged(Editable s) {

				}
			});
			super.onViewCreated(view, savedInstanceState);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		if (mSearch != null) {
			// Setting empty text fires onTextChanged with an empty string, which cancels any
			// pending delayed search.
			mSearch.setText("");
		}
	}

	/**
	 * Row data with a title, a subtitle and a drawable id; the fragment argument is not stored.
	 */
	class SampleItem {
		public String tag;
		public String tag2;
		public int iconRes;

		public SampleItem(GoogleListFragment f, String tag, String tag2, int iconRes) {
			this.tag = tag;
			this.tag2 = tag2;
			this.iconRes = iconRes;
		}
	}

	/**
	 * A fresh adapter is built on each call, so new results replace the old list. A null array
	 * gives an empty list, and a null context leaves the current adapter in place.
	 */
	public void addItems(String[] eventsFound) {
		Context context = getContext();

		if (null != context) {
			SampleAdapter adapter = new SampleAdapter(this, context);

			if (null != eventsFound) {
				for (int i = 0; i < eventsFound.length; i++) {
					// Every row gets the same default icon and an empty subtitle.
					adapter.add(new SampleItem(this, eventsFound[i], "", R.drawable.foursquare_default));
				}
			}

			setListAdapter(adapter);
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		final private GoogleListFragment fragment;

		public SampleAdapter(GoogleListFragment f, Context context) {
			// Passes resource id 0 because getView inflates its own row layout.
			super(context, 0);
			fragment = f;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused, so every field is set again on each call.
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_google, null);
			}

			ImageView icon = (ImageView) convertView.findViewById(R.id.row_icon);
			icon.setImageResource(getItem(position).iconRes);

			TextView title = (TextView) convertView.findViewById(R.id.row_title);
			// The title size is in pixels and scales with whatever ScreenUtils.width() returns,
			// times the scale constant, times 16.
			title.setTextSize(TypedValue.COMPLEX_UNIT_PX, ScreenUtils.width() * Constants.SCREEN_SCALE * 16f);
			TextView title2 = (TextView) convertView.findViewById(R.id.row_title2);
			title.setText(getItem(position).tag);
			title2.setText(getItem(position).tag2);

			return convertView;
		}
	}

	@Override
	public void onListItemClick(ListView listView, View view, int position, long id) {
		super.onListItemClick(listView, view, position, id);

		SampleItem sampleItem = (SampleItem) listView.getItemAtPosition(position);

		if (sampleItem != null) {
			AnalyticsUtils.sendStatistic("User Tap", "Google location click", "");

			String str = position + " " + id + " miejsce: " + sampleItem.tag + " " + sampleItem.tag2;
			// Relies on the model's reference order matching the row order that addItems gave the
			// names.
			BroadcastManager.sendBroadcast(new GoogleVenuesDetailsEvent(mGoogleVenuesModel.getReference(position)));

			if (getSlidingFragmentActivity() != null) getSlidingFragmentActivity().toggle();
		}
	}

	@Override
	public void release() {

		// The field is nulled after release, so a second call does nothing.
		if (null != mGoogleVenuesService) {
			mGoogleVenuesService.release();
			mGoogleVenuesService = null;
		}
	}
}
