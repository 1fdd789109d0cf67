/*
 * Shows a list of named skin sets in a sliding side menu and keeps one row marked as selected,
 * with gray text and a checked icon. A MainFragment must be handed in through initializeWith
 * before the activity is created, because the context, the sliding activity and the skins manager
 * are all reached through it. A row can be selected three ways. A tap in onListItemClick also
 * switches the skin set in the skins manager. Calls by row position or by skin-set number only
 * redraw the row and store the choice. All three share mLastTextView and mLastImageView to un-mark
 * the previous row, and they write the choice through Settings.setLastSkinSet.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.skin.SkinsManager;
import mobi.cylerix.instaplace.utils.AnalyticsUtils;
import mobi.cylerix.instaplace.utils.ResourcesUtils;

public class MoreListFragment extends ListFragment
{
  /**
   * Title and check icon of the currently marked row; null until the first selection, and used to
   * restore the previous row's look before a new one is marked.
   */
  TextView mLastTextView;
  ImageView mLastImageView;
  private MainFragment mFragment;
	
	public void initializeWith(MainFragment argFragment)
	{
	  mFragment = argFragment;
	}
	
	public MoreListFragment()
	{
	  // A retained instance keeps mFragment and the marked-row fields across configuration changes
	  // instead of a new fragment being created.
	  setRetainInstance(true);
	}
	
	private SlidingFragmentActivity getSlidingFragmentActivity()
	{
	  return (mFragment == null) ? null : mFragment.getSlidingFragmentActivity();
	}

	/**
	 * Returns the application context of the MainFragment's activity, not of this fragment's own
	 * host, and null until initializeWith has been called or while that fragment has no activity.
	 */
	public Context getContext()
  {
    FragmentActivity fragmentActivity = getFragmentActivity();
    return (fragmentActivity == null) ? null : fragmentActivity.getApplicationContext();
  }
	
	private FragmentActivity getFragmentActivity()
	{
	  return (mFragment == null) ? null : mFragment.getActivity();
	}
	
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    // Inflated without a parent, so the root's XML layout parameters are not applied; the layout
    // must hold the android.R.id.list view that ListFragment and shouldRetrySelection look up.
    return inflater.inflate(R.layout.list_more, null);
  }
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
	  super.onActivityCreated(savedInstanceState);

	  // Without a context, for example when initializeWith was not called first, no adapter is set
	  // and the list stays empty.
	  final Context context = getContext();
	  if(context != null)
	  {
  		Resources resources = ResourcesUtils.getResources();
  		if(resources != null)
  		{
  		  String[] pageNames;
    		Settings.isVersionPro();
    		
    		SampleAdapter adapter = new SampleAdapter(this, context);

        pageNames = new String[]
        {
          "ARTLINES",
          "POSTCARDS",
          "BASIC", 
          "EMOTIONS", 
          "TEXT", 
          "FOOD&DRINK", 
          "TRAVEL", 
          "SUMMER", 
          "HOLIDAY",
          "PARANORMAL ACTIVITY"
        };
  		  
    		// This counter only walks pageNames from 0 to 9. The numbers passed to each item
    		// differ from the row position (row 0 gets 9, row 9 gets 5), so rows and skin sets are
    		// mapped through the adapter items rather than assumed equal.
    		int skinSet = 0;
    		
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 9, R.drawable.new_skin_set_icon));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 0, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 1, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 2, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 3, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 4, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 6, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 7, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 8, 0));
        adapter.add(new SampleItem(this, pageNames[skinSet++], R.drawable.checkbox_off, 5, 0));
    
    		setListAdapter(adapter);
  		}
	  }
	}
	
	public void setSelectedItem(int index)
	{
	  // Before layout the list or the child can be missing and throw; the catch below retries
	  // every 100 ms while the rows are not laid out yet and the activity is not finishing.
	  try
	  { 
  	  ListView listView = getListView();
  	  
  	  if(listView != null)
  	  {
    	  // getChildAt counts visible child views, so index is a position among rows on screen;
    	  // before layout it yields null and the findViewById below throws into the retry path.
    	  View view = listView.getChildAt(index);
    	  
          
    		  // Reset the previous row to white text and an unchecked icon before the new row is
    		  // marked gray and checked.
    		  if(mLastTextView != null)
    		  {
            mLastTextView.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
            mLastImageView.setImageResource(R.drawable.checkbox_off);		  
    		  }

    		  mLastTextView = (TextView)view.findViewById(R.id.row_title);
          mLastTextView.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
          mLastImageView = (ImageView)view.findViewById(R.id.row_icon);
          mLastImageView.setImageResource(R.drawable.checkbox_on);
          
          // The row position is turned into its skin-set number through the adapter item, so index
          // 0 stores 9.
          Settings.setLastSkinSet(getSkinSetByViewIndex(index));
  	      AnalyticsUtils.sendStatistic("User Tap", "More_skin", mLastTextView.getText().toString());
  	       
  	  }
	  }
	  catch(Exception e)
	  {
	    // Stops once the activity is gone or the rows already exist, so a failure that layout
	    // cannot cure does not repeat every 100 ms forever.
	    if(!shouldRetrySelection())
	    {
	      return;
	    }
	    final int finalIndex = index;
	    new Handler().postDelayed(new Runnable()
	    {
	      public void run()
	      {
	        setSelectedItem(finalIndex);
	      }
	    }, 100);
	  }	
	}
	
	public void setSelectedItemBySkinSet(int skinSet)
	{
	  try
	  { 
      
      ListView listView = getListView();
      
      if(listView != null)
      {
        // A skin-set number that no row carries maps to row 0, and the result is read as a visible
        // child, as in setSelectedItem.
        View view = listView.getChildAt(getViewIndexBySkinSet(skinSet));
        
        if(mLastTextView != null)
        {
          // Here the previous row is reset to black text, while setSelectedItem and
          // onListItemClick reset it to white.
          mLastTextView.setTextColor(Color.argb(0xFF, 0x00, 0x00, 0x00));
          mLastImageView.setImageResource(R.drawable.checkbox_off);       
        }

        mLastTextView = (TextView)view.findViewById(R.id.row_title);
        mLastTextView.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
        mLastImageView = (ImageView)view.findViewById(R.id.row_icon);
        mLastImageView.setImageResource(R.drawable.checkbox_on);
        
        Settings.setLastSkinSet(skinSet);
        AnalyticsUtils.sendStatistic("User Tap", "More_skin", mLastTextView.getText().toString());
         
      }
    }
    catch(Exception e)
    {
      if(!shouldRetrySelection())
      {
        return;
      }
      // Same retry rule as setSelectedItem, but the skin-set number is reposted rather than a row
      // index.
      final int finalSkinSet = skinSet;
      new Handler().postDelayed(new Runnable()
      {
        public void run()
        {
          setSelectedItemBySkinSet(finalSkinSet);
        }
      }, 100);
    } 
	}
	
  /**
   * A retry can only help while the activity is alive and the list has not laid out its rows.
   */
  private boolean shouldRetrySelection()
  {
    // Returns false when the activity is null or finishing. Otherwise it returns true while the
    // list view is missing, is not a ListView or has no child rows yet, and false once rows exist.
    FragmentActivity activity = getFragmentActivity();
    View root = getView();
    View list = (root == null) ? null : root.findViewById(android.R.id.list);
    if(activity == null || activity.isFinishing())
    {
      return false;
    }
    return !(list instanceof ListView) || ((ListView)list).getChildCount() == 0;
  }
  
  final int getSkinSetByViewIndex(int index)
  {
    // Falls back to the index itself when there is no adapter or the item is null, so with no
    // adapter position 3 returns 3.
    int retVal = index;
    ListAdapter adapter = getListAdapter();
    if(adapter != null)
    {
      SampleItem item = (SampleItem)adapter.getItem(index);
      if(item != null)
      {
        retVal = item.skinSet;
      }
    }
      
    return retVal;
  }
  
  private int getViewIndexBySkinSet(int skinSet)
  {
    // Linear search for the first row whose item carries skinSet: 5 gives row 9, and a number no
    // row carries gives 0, the first row.
    int retVal = 0;
    ListAdapter adapter = getListAdapter();
    if(adapter != null)
    {
      int count = adapter.getCount();
      for(int i = 0; i < count; i++)
      {
        SampleItem item = (SampleItem)adapter.getItem(i);
        if(item != null)
        {
          if(item.skinSet == skinSet)
          {
            retVal = i;
            break;
          }
        }
      }
    }
      
    return retVal;
  }
  
	@Override
	public void onListItemClick(ListView l, View v, int position, long id)
	{
		super.onListItemClick(l, v, position, id);
		      
    // The menu is closed before anything else, so a tap on the already marked row still closes it
    // even though the method returns early below.
    SlidingFragmentActivity slidingFragmentActivity = getSlidingFragmentActivity();
		if(slidingFragmentActivity.getSlidingMenu().isMenuShowing())
		{
		  slidingFragmentActivity.toggle();
		}
		
		TextView tv = (TextView)v.findViewById(R.id.row_title);

		if(mLastTextView != null)
		{
  		// Tapping the marked row again keeps the current skin set and skips the redraw, the
  		// settings write, the skin switch and the analytics event.
  		if(mLastTextView == tv)
  		{ 
  		  return;
  		}
  
      mLastTextView.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
      mLastImageView.setImageResource(R.drawable.checkbox_off);
		}
	  
    mLastTextView = tv;
    mLastTextView.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
    mLastImageView = (ImageView)v.findViewById(R.id.row_icon);
    mLastImageView.setImageResource(R.drawable.checkbox_on);
    
    Settings.setLastSkinSet(getSkinSetByViewIndex(position));
    
    // Before switching, the current skin's animations are reset and controlId is cleared to 0;
    // newSkinSet then gets the same skin-set number stored in Settings.
    SkinsManager skinsManager = mFragment.mSkinsManager;
    if(skinsManager != null)
    {
      SkinsBase actual = skinsManager.getActualSkin();
      
      if(actual != null)
      {
        actual.resetAnimations();
      }
      skinsManager.controlId = 0;
  
      skinsManager.newSkinSet(getSkinSetByViewIndex(position));
    }

    // Reports the row title, which is the row's entry from pageNames.
    AnalyticsUtils.sendStatistic("User Tap", "More_skin", tv.getText().toString());
	}
}
