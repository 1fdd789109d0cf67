/*
 * Drawer list that lets the user pick a place name, drawn either from Foursquare or Facebook venue
 * searches or from rows built out of the current localization data. A host calls initializeWith
 * before the view is created. onViewCreated then wires the search box, through the Enter key and a
 * delayed text watcher, and the source switch button. Searches go to a FoursquareService built
 * anew for each query and handed this fragment, or to the shared FacebookService. Lists are shown
 * through addItems, which rebuilds the whole adapter on each call, and picking a row writes its
 * title into LocalizationModel. mIsFoursquareOn selects the source everywhere, and a move of more
 * than 100 m from a service's last coordinates decides whether cached venues are replaced by a new
 * fetch.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.facebook.Request;
import com.facebook.Response;
import com.facebook.Session;
import com.facebook.model.GraphUser;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.interfaces.IReleaseable;
import mobi.cylerix.instaplace.model.FacebookVenuesModel;
import mobi.cylerix.instaplace.model.FoursquareModel;
import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.service.FacebookService;
import mobi.cylerix.instaplace.service.FoursquareService;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.skin.PageIndicator;
import mobi.cylerix.instaplace.skin.SkinsManager;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;

public class LocateListFragment extends ListFragment implements View.OnClickListener,IReleaseable {

	/**
	 * Cached Facebook venue arrays; the switch shows them without a request when the user has
	 * moved at most 100 m.
	 */
	private FacebookVenuesModel	mFacebookVenuesModel;
	/**
	 * Cached Foursquare venue arrays, read by the switch in the same way as the Facebook cache.
	 */
	private FoursquareModel 	mFoursquareModel;

	/**
	 * Host fragment; every context, activity and sliding-menu lookup goes through it, so those
	 * lookups give null until initializeWith sets it.
	 */
	private MainFragment 		mFragment;
	FacebookService 			mFacebookService;
	/**
	 * Not set by initializeWith: created anew for each Foursquare search, switch or loadVenues,
	 * and its stored coordinates mark the point of the last fetch for the 100 m checks.
	 */
	FoursquareService			mFoursquareService;
	LocalizationModel			mLocalizationModel;
	
	EditText mSearch;
	/**
	 * Runs the delayed live searches started by the text watcher.
	 */
	final Handler mHandler = new Handler();
	
	private ImageView mBtnSwitchLocate;
	/**
	 * True selects Foursquare and false selects Facebook; onClick flips it and can flip it back
	 * when no Facebook session is open.
	 */
	public Boolean mIsFoursquareOn = true;

	public LocateListFragment() {
		// The instance survives configuration changes, so the references set by initializeWith are
		// kept.
		setRetainInstance(true);
	}
	
	/**
	 * Must run before the view is created, because onViewCreated wires nothing while mFragment is
	 * null.
	 */
	public void initializeWith(MainFragment fragment, FacebookService facebookService, FacebookVenuesModel facebookVenuesModel, LocalizationModel localizationModel, FoursquareModel foursquareModel) {
		mFragment 				= fragment;
		mFacebookService 		= facebookService;
		mFacebookVenuesModel 	= facebookVenuesModel;
		mLocalizationModel 		= localizationModel;
		mFoursquareModel 		= foursquareModel;
	}

	private SlidingFragmentActivity getSlidingFragmentActivity() {
		return mFragment == null ? null : mFragment.getSlidingFragmentActivity();
	}
	
	/**
	 * Gives the application context of the host's activity, not this fragment's own, and null when
	 * there is no host or it has no activity.
	 */
	public final Context getContext() {
		final FragmentActivity activity = getFragmentActivity();

		return  activity == null ? null : activity.getApplicationContext();
	}

	private FragmentActivity getFragmentActivity() {
		return mFragment == null ? null : mFragment.getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		return inflater.inflate(R.layout.list_locate, null);
	}

	@Override
	public void onViewCreated(final View view, Bundle savedInstanceState) {	
		
		// Without a host no listeners are attached, mSearch stays null and onPause skips clearing
		// it.
		if(mFragment != null) {
		
		    //Szukanie - klikniecie Enter
		    mSearch = (EditText) view.findViewById(R.id.searchLocate);
		    mSearch.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		            if (actionId == EditorInfo.IME_ACTION_SEARCH) {		            	
		            	// Remembered so that addItems puts the typed text first in the list.
		            	mCityEditText =  v.getText().toString();
		            	
		            	// Shows only the typed text and the localization rows while the search
		            	// runs.
		            	addItems(null, null, null, null);

				        if (mIsFoursquareOn) {	
				        	// A new service for each search, given the current coordinates and
				        	// this fragment; the field keeps the latest one for later distance
				        	// checks.
				        	mFoursquareService = new FoursquareService(view.getContext(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), LocateListFragment.this, mCityEditText);
				        	mFoursquareService.execute();
				        	AnalyticsUtils.sendStatistic("User Tap", "Search_location", "Foursquare"); 
				        } else {
				        	mFacebookService.getVenues(mCityEditText);
				        	AnalyticsUtils.sendStatistic("User Tap", "Search_location", "Facebook"); 
				        }
		            	
				        // Hides the keyboard after submitting; returning true consumes the action.
				        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
				        		Context.INPUT_METHOD_SERVICE);
				        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);

				        return true;
		            }
		            
		            return false;
		        }
		    });
	
		    //Szukanie - wpisywanie live + opoznienie 700 ms
		    mSearch.addTextChangedListener(new TextWatcher() { 
				public void afterTextChanged(final Editable sequence) { }

				public void beforeTextChanged(final CharSequence sequence, int start, int count, int after) { }

				public void onTextChanged(final CharSequence sequence, final int start, int before, int count) {
					// Posted runnables carry message code 0, so this cancels the pending search:
					// every keystroke restarts the timer, and only text left unchanged for
					// SEARCH_REFRESH_TIME is searched.
					mHandler.removeMessages(0);
					mHandler.postDelayed(new Runnable() {
				        public void run() {
				        	String result = "WCZYTAJ :" + sequence;

				        	// Empty text, such as the box cleared by onPause, fires no request.
				        	if (!sequence.toString().equals("")) {
				        		mCityEditText = sequence.toString();
				        		
				        		if (mIsFoursquareOn) {
				        			mFoursquareService = new FoursquareService(view.getContext(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), LocateListFragment.this, mCityEditText);
				        			mFoursquareService.execute();
				        			AnalyticsUtils.sendStatistic("User Tap", "Search_location", "Foursquare"); 
				        		} else {
				        			mFacebookService.getVenues(mCityEditText);
				        			AnalyticsUtils.sendStatistic("User Tap", "Search_location", "Facebook"); 
				        		}
				        	}				        	
				        }
				    }, Constants.SEARCH_REFRESH_TIME); 
				}
		    });

		    // The button image mirrors the source: switch_right for Foursquare and switch_left for
		    // Facebook.
		    mBtnSwitchLocate = (ImageView)view.findViewById(R.id.btnSwitchLocate);
		    mBtnSwitchLocate.setOnClickListener(this);	    
		    mBtnSwitchLocate.setImageResource(mIsFoursquareOn ? R.drawable.switch_right : R.drawable.switch_left);	
		    
		    super.onViewCreated(view, savedInstanceState);
		 }
	}
	
	
	@Override
	public void onPause() {
		// Clearing the box fires the text watcher with empty text, which the empty check there
		// turns into no request.
		if(mSearch != null) {				
			mSearch.setText("");
		}
		
		super.onPause();
	}

	//String nazwa miejsca, int dystans
	String mCityEditText = "";
	/**
	 * The four arrays are read in parallel and must be null together or non-null with equal
	 * lengths; the loop bound is category.length. Does nothing when there is no context.
	 */
	public void addItems(String[] name, int[] distance, String[] category, String[] iconName) {
		// Null when the host or its activity is gone, in which case the current list is left
		// unchanged.
		Context context = getContext();
		 if(context != null) {

			 // A new adapter on each call, so each call replaces the entire list instead of
			 // appending to it.
			 SampleAdapter adapter = new SampleAdapter(LocateListFragment.this, context);
			 
			 //podlajdujemy lokalizacje wpisana recznie
			 if (!mCityEditText.equals("")) adapter.add(new SampleItem(LocateListFragment.this, mCityEditText, "", R.drawable.foursquare_default));
		
			 //podlajdujemy aktualny kraj uzytkownika 
			 if (mLocalizationModel.hasCountry()) adapter.add(new SampleItem(LocateListFragment.this, mLocalizationModel.getCountry(), "", R.drawable.foursquare_default));
			 
			 //podlajdujemy aktualne wojewodztwo uzytkownika 
			 if (mLocalizationModel.hasProvince()) adapter.add(new SampleItem(LocateListFragment.this, mLocalizationModel.getProvince(), "", R.drawable.foursquare_default));

			 //podlajdujemy aktualne miasto uzytkownika + wsoczewodztwo
			 if (mLocalizationModel.hasCurrentCity()) {
				 String fullname = mLocalizationModel.getCurrentCity();
				 adapter.add(new SampleItem(LocateListFragment.this, fullname, "", R.drawable.foursquare_default));	 
				 
				 // A city such as "Springfield, North" gives two rows: the full text and
				 // "Springfield", the part before the first comma.
				 int index = fullname.indexOf(",");		    
				 if (index != -1) adapter.add(new SampleItem(LocateListFragment.this, fullname.substring(0, index), "", R.drawable.foursquare_default));	 
			 }
			 
			 if (mLocalizationModel.hasStreet()) adapter.add(new SampleItem(LocateListFragment.this, mLocalizationModel.getStreet(), "", R.drawable.foursquare_default));
			 
			 //jezeli jakies miejsca ktorego nie ma to tylko te powyxzej zostaja wczytane
			 if(name == null) { 
				 // With no venue arrays, the list holds only the typed text and localization rows
				 // added above.
				 setListAdapter(adapter);
		     } else {
				 int i = 0;
				 for (i = 0; i < category.length; ++i) {
					 String name2 = name[i];
					 // Example: category "Food" with distance 120 gives the subtitle "Food, 120m",
					 // and an empty category gives just "120m".
					 String place2 = Integer.toString(distance[i]) + "m";
					 
					 if (!category[i].equals("")) {
						 place2 = category[i] + ", " + Integer.toString(distance[i]) + "m";
					 }
					 
					 // The icon name picks the drawable, and any name outside the nine handled
					 // falls back to foursquare_default.
					 if (iconName[i].equals("arts_entertainment")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_arts_entertainment));
					 } else if (iconName[i].equals("building")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_building));
					 } else if (iconName[i].equals("education")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_education));
					 } else if (iconName[i].equals("food")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_food));
					 } else if (iconName[i].equals("nightlife")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_nightlife));
					 } else if (iconName[i].equals("parks_outdoors")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_parks_outdoors));					 
					 } else if (iconName[i].equals("residences")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_residences));
					 } else if (iconName[i].equals("shops")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_shops));
					 } else if (iconName[i].equals("travel")) {
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_travel));
					 } else { 
						 adapter.add(new SampleItem(LocateListFragment.this, name2, place2, R.drawable.foursquare_default));
					 } 					
				 }
				 
 			 setListAdapter(adapter);
		     }	
		 }
	}
	
	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		super.onListItemClick(l, v, position, id);

		// Each row holds a SampleItem built by addItems.
		SampleItem sampleitem = (SampleItem)l.getItemAtPosition(position); 
		if (sampleitem != null) {
			String text1 = position + " " + id + " miejsce: " + sampleitem.tag + " " + sampleitem.tag2;	
			
			if (!mIsFoursquareOn) {
				AnalyticsUtils.sendStatistic("User Tap", "Click_location", "Facebook"); 
			} else {
				AnalyticsUtils.sendStatistic("User Tap", "Click_location", "Foursquare"); 
			}
			
			// The row title becomes both the city and the place, whether it came from a venue or
			// from a localization row.
			mLocalizationModel.setCity(sampleitem.tag);
			mLocalizationModel.setFoursquarePlace(sampleitem.tag);
			
			// Turns the drawable back into its category name; localization rows use
			// foursquare_default and so give "default".
			String iconRes = getFoursquareIconCategory(sampleitem.iconRes);
			mLocalizationModel.setFoursquareIcon(iconRes);
			
			// The model is updated first, so the skin reload, the menu toggle and the indicator
			// redraw that follow all run after the new place is stored.
			if(mFragment != null) {
				SkinsManager mSkinsManager = mFragment.mSkinsManager;
				
				if(mSkinsManager != null) {
					mSkinsManager.reloadSkin();	
				}
								
				if (getSlidingFragmentActivity() != null) getSlidingFragmentActivity().toggle();
						
				PageIndicator mIndicator = mFragment.mIndicator;		
				if(mIndicator != null) {
					mIndicator.invalidate();				
				}
			}
		}
	}

	/**
	 * Inverse of the name-to-drawable choice in addItems; any other drawable id gives "default".
	 */
	private String getFoursquareIconCategory(int iconRes) {
		return iconRes == R.drawable.foursquare_arts_entertainment ? "arts_entertainment" :
			iconRes == R.drawable.foursquare_building ? "building" :
			iconRes == R.drawable.foursquare_education ? "education" :
			iconRes == R.drawable.foursquare_food ? "food" :
			iconRes == R.drawable.foursquare_nightlife ? "nightlife" :
			iconRes == R.drawable.foursquare_parks_outdoors ? "parks_outdoors" :
			iconRes == R.drawable.foursquare_residences ? "residences" :
			iconRes == R.drawable.foursquare_shops ? "shops" :
			iconRes == R.drawable.foursquare_travel ? "travel" : "default";
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Forwards every result to the active Facebook session as well.
		Session.getActiveSession().onActivityResult(getActivity(), requestCode, resultCode, data);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btnSwitchLocate:
				// Flipped first; the Facebook branch may flip it back at the end.
				mIsFoursquareOn = !mIsFoursquareOn;
				
				if (mIsFoursquareOn) {
					mBtnSwitchLocate.setImageResource(R.drawable.switch_right);
	
					// A non-empty Foursquare cache is reused unless the user has moved more than
					// 100 m.
					if (mFoursquareModel.getFoursquareName() != null && mFoursquareModel.getFoursquareName().length != 0) {

						//Dystans miedzy starymi wspolzednymi a obecnymi
				        float results[] = {0};
				        try{
							// Measures from the last service's coordinates to the current ones. If
							// no service exists yet, the call throws, the catch prints the error
							// and results[0] stays 0, so the cached list is shown.
							Location.distanceBetween(mFoursquareService.getLatitude(), mFoursquareService.getLongitude(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), results);
							
							if (results[0] > 100 ) {
					        	mFoursquareService = new FoursquareService(getContext(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), LocateListFragment.this, "");
					        	mFoursquareService.execute();
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
				        
						if (results[0] <= 100) {
							addItems(mFoursquareModel.getFoursquareName(), mFoursquareModel.getFoursquareDistance(), mFoursquareModel.getFoursquareCategoriesName(), mFoursquareModel.getFoursquareIcons());
						} 					
					} else {
						// No cached venues: fetch around the current position with an empty query.
						mFoursquareService = new FoursquareService(getContext(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), LocateListFragment.this, "");
				        mFoursquareService.execute();
					}
					
					AnalyticsUtils.sendStatistic("User Tap", "Switch_location", "Foursquare"); 
				} else {
					boolean allowSwitchToFacebookLocate = true;
					
					// The session is checked right after createSession, and if it is not open the
					// switch is undone below.
					mFacebookService.createSession();
					
					if(mFacebookService.mSession.isOpened()) {
						// Clears the venue rows, keeping the localization rows, before Facebook
						// data loads.
						addItems(null, null, null, null);						
						
						// The image changes to switch_left only once the session is open, so a
						// failed switch leaves switch_right showing.
						mBtnSwitchLocate.setImageResource(R.drawable.switch_left);
						mFacebookService.pendingAction = FacebookService.PendingAction.VENUES;
						
						if (mFacebookVenuesModel.getFacebookName() != null && mFacebookVenuesModel.getFacebookName().length != 0) {
							boolean isGetVenuesFromCache = false;
	
							//Dystans miedzy starymi wspolzednymi a obecnymi
							if (mFacebookService != null) {
					        	float results[] = {0};	
					        	
								try{
									Location.distanceBetween(mFacebookService.getLatitude(), mFacebookService.getLongitude(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), results);									
									if (results[0] > 100 ) {
											// True here records that a fresh fetch was started, so
											// the cached arrays are not shown.
											isGetVenuesFromCache = true;
											mFacebookService.getVenues("");
									} else {
										isGetVenuesFromCache = false;
									}
								} catch (Exception e) {}
							}
							
							if (!isGetVenuesFromCache) {
								addItems(mFacebookVenuesModel.getFacebookName(), mFacebookVenuesModel.getFacebookDistance(), mFacebookVenuesModel.getFacebookCategoriesName(), mFacebookVenuesModel.getFacebookIcons());	
							}
							
						} else {					
							// Empty cache: the me request confirms a user first, and venues are
							// fetched only when one comes back.
							Request.executeMeRequestAsync(mFacebookService.mSession, new Request.GraphUserCallback() {
								@Override
								public void onCompleted(GraphUser user, Response response) {					    		
									if (user != null) {
										mFacebookService.getVenues("");
									}
								}
							});
						}
					} else {
						allowSwitchToFacebookLocate = false;
					}
					// Stays false only with an open session; otherwise the flag returns to true
					// and Foursquare remains the source.
					mIsFoursquareOn = allowSwitchToFacebookLocate ? false : true;
					// Sent whether or not the switch succeeded.
					AnalyticsUtils.sendStatistic("User Tap", "Switch_location", "Facebook"); 
				} 
				break;	
		}
		
	}
	
	/**
	 * Needs the host, its sliding activity and mSearch to exist, which holds only after
	 * initializeWith and onViewCreated; each later close of the menu hides the keyboard.
	 */
	public void closeDrawerListener() {
		getSlidingFragmentActivity().getSlidingMenu().setOnClosedListener(new SlidingMenu.OnClosedListener() {
            @Override
            public void onClosed() {                 	
      	        InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
      	        		Context.INPUT_METHOD_SERVICE);
		        imm.hideSoftInputFromWindow(mSearch.getWindowToken(), 0);
            }
        });
	}

	@Override
	public void release() {
		// Releases only the Foursquare service; the Facebook service is not touched here.
		if(mFoursquareService != null)
			mFoursquareService.release();
	}
	
	/**
	 * Refreshes venues for the current source when the position has changed enough, and otherwise
	 * keeps the list that is shown.
	 */
	public void loadVenues() {
		String locationLatLong = "lat: " + mLocalizationModel.getLatitude() + " lng: " + mLocalizationModel.getLongitude();
		
		if (mIsFoursquareOn) {
			// Starts true, so with no previous service a fetch is made.
			boolean isGetVenuesFromCache = true;
			float results[] = {0};
			
			//Dystans miedzy starymi wspolzednymi a obecnymi
			if (mFoursquareService != null) {
				try{
					Location.distanceBetween(mFoursquareService.getLatitude(), mFoursquareService.getLongitude(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), results);	
					String test = "distanceBetween: " + results[0];
					// Example: 80 m keeps the current list, while 150 m or a failed measurement
					// starts a new fetch.
					isGetVenuesFromCache = results[0] <= 100 ? false : true;
				} catch (Exception e) {
					isGetVenuesFromCache = true;
				}
			}
			
			if (isGetVenuesFromCache) {
				// The old service is released before it is replaced, and the list drops to
				// localization rows while the new one runs.
				if (mFoursquareService != null) mFoursquareService.release();
				addItems(null, null, null, null);	
				mFoursquareService = new FoursquareService(getContext(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), LocateListFragment.this, "");
				mFoursquareService.execute();
			} 
		} else {
			float results[] = {0};	
			
			// Facebook fetches again only past 100 m; any exception is swallowed and the list is
			// left as is.
			try{
				Location.distanceBetween(mFacebookService.getLatitude(), mFacebookService.getLongitude(), mLocalizationModel.getLatitude(), mLocalizationModel.getLongitude(), results);
				
				if (results[0] > 100 ) {
					mFacebookService.getVenues("");
				} 
			} catch (Exception e) {}
		}
	}
}
