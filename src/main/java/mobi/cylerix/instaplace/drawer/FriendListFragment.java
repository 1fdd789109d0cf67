/*
 * Shows a drawer list that switches between the user's friends (mFriends) and people to invite
 * (mInvite) with a toggle button. In invite mode, tapping a row opens an app-request dialog
 * addressed to that person. The invite button sends one request to as many as the first 50
 * invitees. Back from invite mode returns to the friends list and reports that the press was
 * handled. initializeWith must run before the view is created, and addItems rebuilds the rows for
 * the current mode.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IBackable;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.FacebookFriendsContainer;
import mobi.cylerix.instaplace.model.FacebookFriendsModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.model.WeatherModel;
import mobi.cylerix.instaplace.service.FacebookService;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;

public class FriendListFragment extends ListFragment implements View.OnClickListener, IReleaseable, IBackable {
	private FacebookService mFacebookService;
	private LocalizationModel mLocalizationModel;
	private FacebookFriendsContainer mFacebookFriendsContainer;
	private WeatherModel mWeatherModel;
	private ImageView mBtnSwitchFacebook;
	/**
	 * True lists mFriends and false lists mInvite; the switch button image is kept in step with
	 * this flag.
	 */
	private boolean mIsFriendOn = true;
	private int mWidthScreen;
	private MainFragment mFragment;

	public FriendListFragment() {
		super();
		// Retaining the instance keeps the references from initializeWith and the current mode
		// across activity recreation.
		setRetainInstance(true);
	}

	public void initializeWith(MainFragment fragment, int widthScreen,
			FacebookService facebookService,
			FacebookFriendsContainer facebookFriendsContainer,
			LocalizationModel localizationModel,
			WeatherModel weatherModel) {
		mFragment = fragment;
		mWidthScreen = widthScreen;
		mFacebookService = facebookService;
		mFacebookFriendsContainer = facebookFriendsContainer;
		mLocalizationModel = localizationModel;
		mWeatherModel = weatherModel;
	}

	public Context getContext() {
		FragmentActivity activity = getFragmentActivity();
		return activity == null ? null : activity.getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_friends, null);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		// Without initializeWith nothing is wired; otherwise the friends request is repeated on
		// each view creation.
		if (mFragment != null) {
			super.onViewCreated(view, savedInstanceState);
			mBtnSwitchFacebook = (ImageView)view.findViewById(R.id.btnSwitchFacebook);
			mBtnSwitchFacebook.setOnClickListener(this);
			Button inviteMoreFriends = (Button)view.findViewById(R.id.inviteFriends);
			inviteMoreFriends.setOnClickListener(this);
			mFacebookService.requestFriends();
			// The image comes from the current mode, so a retained invite-mode state still shows
			// the right button after the view is rebuilt.
			mBtnSwitchFacebook.setImageResource((mIsFriendOn ? R.drawable.facebook_add_friends_button : R.drawable.facebook_weather_friends_button));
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
			Bundle params = new Bundle();
			params.putString("message", "Invite");
			// Only invite mode sends a request; in friends mode a tap does nothing beyond the base
			// handling.
			if (!mIsFriendOn) {
				params.putString("to", item.id);
				mFacebookService.showDialogWithoutNotificationBar("apprequests", params);
				AnalyticsUtils.sendStatistic("User Tap", "Invite_friend", "Person");
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSwitchFacebook:
				// The mode flips only when at least one list has entries; both branches rebuild
				// the rows and differ only in the analytics label.
				if (mFacebookFriendsContainer.mFriends.size() != 0 || mFacebookFriendsContainer.mInvite.size() != 0) {
					mIsFriendOn = !mIsFriendOn;
					mBtnSwitchFacebook.setImageResource((mIsFriendOn ? R.drawable.facebook_add_friends_button : R.drawable.facebook_weather_friends_button));
					if (mIsFriendOn) {
						AnalyticsUtils.sendStatistic("User Tap", "Switch_friend", "Friend on");
						addItems();
					} else {
						AnalyticsUtils.sendStatistic("User Tap", "Switch_friend", "Friend off");
						addItems();
					}
				}
				break;
			case R.id.inviteFriends:
			{
				if (mFacebookFriendsContainer.mInvite.size() != 0) {
					Bundle params = new Bundle();
					params.putString("message", "Invite");
					String[] friends;
					// Caps the recipients at 50. Example: 120 invitees gives the first 50 ids, and
					// 7 gives all 7, joined as "id1,id2,...".
					if (mFacebookFriendsContainer.mInvite.size() > 50) {
						friends = new String[50];
					} else {
						friends = new String[mFacebookFriendsContainer.mInvite.size()];
					}
					int length = friends.length;
					for (int i = 0; i < length; i++) {
						friends[i] = mFacebookFriendsContainer.mInvite.get(i).mFacebookId;
					}

					params.putString("to", TextUtils.join(",", friends));
					mFacebookService.showDialogWithoutNotificationBar("apprequests", params);
					AnalyticsUtils.sendStatistic("User Tap", "Invite_friend", "More_persons");
				}
				break;
			}
			default:
				break;
		}
	}

	/**
	 * Builds rows from one list chosen by the mode, each given the default avatar as its icon;
	 * nothing happens while no context is available.
	 */
	public void addItems() {
		Context context = getContext();
		if (context != null) {
			SampleAdapter adapter = new SampleAdapter(context);
			if (mIsFriendOn) {
				int length = mFacebookFriendsContainer.mFriends.size();
				for (int i = 0; i < length; i++) {
					FacebookFriendsModel person = mFacebookFriendsContainer.mFriends.get(i);
					adapter.add(new SampleItem(person.mFacebookId, person.mFacebookName, person.mFacebookLocation, R.drawable.facebook_default_avatar));
				}
			} else {
				int length = mFacebookFriendsContainer.mInvite.size();
				for (int i = 0; i < length; i++) {
					FacebookFriendsModel person = mFacebookFriendsContainer.mInvite.get(i);
					adapter.add(new SampleItem(person.mFacebookId, person.mFacebookName, person.mFacebookLocation, R.drawable.facebook_default_avatar));
				}
			}

			setListAdapter(adapter);
		}
	}

	public class SampleAdapter extends ArrayAdapter<SampleItem> {
		public SampleAdapter(Context context) {
			super(context, 0);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			return convertView;
		}
	}

	static class ViewHolder {
		TextView title;
		TextView title2;
		ImageView icon;
		AutoScaleTextView textAction;
	}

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

	@Override
	public void release() { }

	private FragmentActivity getFragmentActivity() {
		return mFragment == null ? null : mFragment.getActivity();
	}

	/**
	 * Returning true tells the caller the back press was consumed; false lets it handle the press
	 * itself.
	 */
	@Override
	public boolean onBackPressed() {
		// From the invite list, back returns to the friends list
		if (!mIsFriendOn) {
			// Switches back to friends mode, restores the matching button image and rebuilds the
			// rows.
			mIsFriendOn = !mIsFriendOn;
			mBtnSwitchFacebook.setImageResource((mIsFriendOn ? R.drawable.facebook_add_friends_button : R.drawable.facebook_weather_friends_button));
			AnalyticsUtils.sendStatistic("User Tap", "Switch_friend", "Friend off");
			addItems();
			return true;
		}

		return false;
	}
}
