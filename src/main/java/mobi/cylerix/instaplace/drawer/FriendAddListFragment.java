/*
 * Shows the user's friends as rows in a sliding-menu list and turns a tap into a change of the
 * skin shown by MainFragment. In multi-select mode each row has a checkbox, at most six can be
 * checked, and the use-selected button writes the checked row positions into mWhoFriendInSkin and
 * reloads the skin. In single-pick mode a tap makes that person mFriendVs, attaches cached weather
 * for their city or queues a new city entry, and reloads the skin text. Rows list mFriends first
 * and then mInvite, and both onListItemClick and the adapter rely on that order. initializeWith
 * must run before the view is created, and every action ends by closing the sliding menu.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.FacebookFriendsModel;
import mobi.cylerix.instaplace.model.WeatherFacebookModel;
import mobi.cylerix.instaplace.service.FacebookService;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

public class FriendAddListFragment extends ListFragment implements View.OnClickListener, IReleaseable {
	private FacebookService mFacebookService;
	private FacebookFriendsContainer mFacebookFriendsContainer;
	/**
	 * Static, so the checked count is shared by every instance; addItems resets it to zero along
	 * with all rows to unchecked.
	 */
	private static int mCount = 0;
	/**
	 * Upper limit on the number of checked rows in multi-select mode.
	 */
	private final int mMaxCount = 6;
	/**
	 * True selects multi-select checkbox mode and false selects single-pick mode; set it through
	 * changeView so the button visibility follows.
	 */
	public boolean mIsViewMore = true;
	private Button mBtnUseSelected;
	private MainFragment mFragment;

	public FriendAddListFragment() {
		super();
		// Retaining the instance keeps the references passed to initializeWith across activity
		// recreation, since the no-argument constructor cannot restore them.
		setRetainInstance(true);
	}

	/**
	 * Must be called before onViewCreated; otherwise the view is left without a click listener or
	 * a friends request.
	 */
	public void initializeWith(MainFragment fragment,
			FacebookService facebookService,
			FacebookFriendsContainer facebookFriendsContainer) {
		mFragment = fragment;
		mFacebookService = facebookService;
		mFacebookFriendsContainer = facebookFriendsContainer;
	}

	private SlidingFragmentActivity getSlidingFragmentActivity() {
		return mFragment == null ? null : mFragment.getSlidingFragmentActivity();
	}

	/**
	 * Returns the application context of the host activity, or null before initializeWith or while
	 * the host has no activity; addItems builds nothing in that case.
	 */
	public Context getContext() {
		FragmentActivity activity = getFragmentActivity();
		return activity == null ? null : activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_add_friend, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without initializeWith nothing is wired; otherwise friends are requested each time the
		// view is created and the stored mode is reapplied to the button.
		if (mFragment != null) {
			super.onViewCreated(view, savedInstanceState);
			mBtnUseSelected = (Button)view.findViewById(R.id.useSelected);
			mBtnUseSelected.setOnClickListener(this);
			mFacebookService.requestFriends();
			changeView(mIsViewMore);
		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);
		SampleItem item = (SampleItem) l.getItemAtPosition(position);
		if (item != null) {
			AnalyticsUtils.sendStatistic("User Tap", "Choice Friend to photo", "");
			if (mIsViewMore){ 
				// True when the tapped row is currently unchecked, so the tap would check it.
				Boolean off = R.drawable.checkbox_off ==  item.iconRes;
				// No more checks once the limit is reached; unchecking is always allowed
				if (!(mCount == mMaxCount && off)){
					// Example: with 6 rows checked, tapping an unchecked row is ignored, while
					// tapping a checked one drops the count to 5 and unchecks it.
					mCount = off ? mCount + 1 : mCount - 1;
					item.iconRes = (R.drawable.checkbox_off == item.iconRes)
							? R.drawable.checkbox_on
							: R.drawable.checkbox_off;
							// The adapter must be notified so getView redraws the row with the new
							// checkbox image.
							ArrayAdapter adapter =(ArrayAdapter) getListView().getAdapter();
							adapter.notifyDataSetChanged();
				}
			} else {
				// Rows whose location text equals the no_location string cannot be picked and only
				// show a toast.
				if (!item.tag2.equals(getString(R.string.no_location))) {
					mFacebookFriendsContainer.mFriendVs = mFacebookService.getPerson(item.id);
					Boolean isCityHere = false;
					// Looks for a cached weather entry for the picked person's city; the first
					// match ends the search, and its weather is copied only when the icon is
					// non-empty.
					for (int i = 0; i < mFacebookFriendsContainer.mWeatherFacebookModels.size(); i++) {
						WeatherFacebookModel weatherFacebook = mFacebookFriendsContainer.mWeatherFacebookModels.get(i);
						if (weatherFacebook.mCity.equals(mFacebookFriendsContainer.mFriendVs.mFacebookCity)) {
							isCityHere = true;
							if (!weatherFacebook.mWeatherIcon.equals("")) {
								mFacebookFriendsContainer.mFriendVs.mFacebookWeatherIcon = weatherFacebook.mWeatherIcon;
								mFacebookFriendsContainer.mFriendVs.mFacebookTemperature = weatherFacebook.mTemperature;
								mFacebookFriendsContainer.mFriendVs.mFacebookTemperatureMax = weatherFacebook.mTemperatureMax;
							}
							break;
						}
					}

					if (!isCityHere) {
						WeatherFacebookModel temp = new WeatherFacebookModel();
						// A list position below mFriends.size() is a friend; otherwise it indexes
						// mInvite after subtracting that size. Example: with 3 friends, position 4
						// maps to mInvite index 1. The new entry carries only city and country.
						if (position < mFacebookFriendsContainer.mFriends.size()) {
							temp.mCity = mFacebookFriendsContainer.mFriends.get(position).mFacebookCity;
							temp.mCountry = mFacebookFriendsContainer.mFriends.get(position).mFacebookCountry;
							mFacebookFriendsContainer.mWeatherFacebookModels.add(temp);
						} else {
							temp.mCity = mFacebookFriendsContainer.mInvite.get(position - mFacebookFriendsContainer.mFriends.size()).mFacebookCity;
							temp.mCountry = mFacebookFriendsContainer.mInvite.get(position - mFacebookFriendsContainer.mFriends.size()).mFacebookCountry;
							mFacebookFriendsContainer.mWeatherFacebookModels.add(temp);
						}
					}

					mFragment.mSkinsManager.reloadSkinText();
					getSlidingFragmentActivity().getSlidingMenu().toggle();
					return;
				} else {
					Toast.makeText(getContext(), getString(R.string.location_not_shared), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}

	/**
	 * Stores the mode even before the button exists; onViewCreated applies it again once the view
	 * is built.
	 */
	public void changeView(boolean change) {
		mIsViewMore = change;
		if (mBtnUseSelected != null) {
			if (mIsViewMore) {
				mBtnUseSelected.setVisibility(View.VISIBLE);
			} else {
				mBtnUseSelected.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds every row from the container with all checkboxes cleared, and resets the shared
	 * count to zero so it matches the rows.
	 */
	public void addItems() {
		Context context = getContext();
		if (context != null) {
			SampleAdapter adapter = new SampleAdapter(context);
			int lengthFriends = mFacebookFriendsContainer.mFriends.size();
			int i;
			for (i = 0; i < lengthFriends; i++) {
				FacebookFriendsModel person  = mFacebookFriendsContainer.mFriends.get(i);
				adapter.add(new SampleItem(person.mFacebookId, person.mFacebookName, person.mFacebookLocation, R.drawable.checkbox_off));
			}

			int lengthInvite = mFacebookFriendsContainer.mInvite.size();
			for (i = 0; i < lengthInvite; i++) {
				FacebookFriendsModel person = mFacebookFriendsContainer.mInvite.get(i);
				adapter.add(new SampleItem(person.mFacebookId, person.mFacebookName, person.mFacebookLocation, R.drawable.checkbox_off));
			}

			mCount = 0;
			setListAdapter(adapter);
		}
	}

	@Override
	public void onClick(View v) {	
		switch (v.getId()) {
			case R.id.useSelected:
			{
				SampleItem temp;
				// Collects the positions of checked rows in list order, friends first and then
				// invites, replacing any earlier selection.
				mFacebookFriendsContainer.mWhoFriendInSkin.clear();
				for (int i = 0; i < getListView().getCount(); i++) {
					temp = (SampleItem) getListView().getItemAtPosition(i);
					if (temp.iconRes != R.drawable.checkbox_off) {
						mFacebookFriendsContainer.mWhoFriendInSkin.add(i);
					}
				}
				mFragment.mSkinsManager.reloadSkin();
				getSlidingFragmentActivity().getSlidingMenu().toggle();
				break;
			}
			default:
				break;
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {

		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_add_friends, null);
				holder = new ViewHolder();
				holder.title = (TextView) convertView.findViewById(R.id.row_title);
				holder.title2 = (TextView) convertView.findViewById(R.id.row_title2);
				holder.icon = (ImageView) convertView.findViewById(R.id.row_icon);
				holder.check = (ImageView) convertView.findViewById(R.id.checkbox);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			FacebookFriendsModel person;
			int sizeFriends = mFacebookFriendsContainer.mFriends.size();
			if (position < sizeFriends) {
				person = mFacebookFriendsContainer.mFriends.get(position);
				if (person.mFacebookAvatar != null) {
					holder.icon.setImageBitmap(person.mFacebookAvatar);
				} else if (person.mFacebookPendingAvatar) {
					holder.icon.setImageResource(R.drawable.facebook_default_avatar);
				} else {
					holder.icon.setImageResource(R.drawable.facebook_default_avatar);
					person.mFacebookPendingAvatar = true;
					mFacebookService.getFriendPicture(this, person, getItem(position).id);
				}
				if (mIsViewMore) {
					holder.check.setImageResource(getItem(position).iconRes);
				} else {
					holder.check.setImageResource(android.R.color.transparent);
				}
			} else {
				person = mFacebookFriendsContainer.mInvite.get(position - sizeFriends);
				if (person.mFacebookAvatar != null) {
					holder.icon.setImageBitmap(person.mFacebookAvatar);
				} else if (person.mFacebookPendingAvatar) {
					holder.icon.setImageResource(R.drawable.facebook_default_avatar);
				} else {
					holder.icon.setImageResource(R.drawable.facebook_default_avatar);
					person.mFacebookPendingAvatar = true;
					mFacebookService.getFriendPicture(this, person, getItem(position).id);
				}
				if (mIsViewMore) {
					holder.check.setImageResource(getItem(position).iconRes);
				} else {
					holder.check.setImageResource(android.R.color.transparent);
				}
			}
			holder.title.setText(getItem(position).tag);
			holder.title2.setText(getItem(position).tag2);
			return convertView;
		}
	}

	/**
	 * Caches a row's child views on the row through setTag so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView title;
		TextView title2;
		ImageView icon;
		ImageView check;
	}

	/**
	 * One list row: id is the person id, tag the name, tag2 the location text, and iconRes the
	 * checkbox image, which also serves as the checked flag.
	 */
	private class SampleItem {
		public String id;
		public String tag;
		public String tag2;
		public int iconRes;

		public SampleItem(String id, String tag, String tag2, int iconRes) {
			this.id = id;
			this.tag = tag;
			this.tag2 = tag2;
			this.iconRes = iconRes;
		}
	}

	private FragmentActivity getFragmentActivity() {
		return mFragment == null ? null : mFragment.getActivity();
	}

	/**
	 * Nothing is held that needs releasing.
	 */
	@Override
	public void release() {
	}
}
