package mobi.cylerix.instaplace.model;

import org.json.JSONArray;
import org.json.JSONObject;

public class FoursquareModel {
	
	private long mCreatedAt;
	private boolean mHasResults;
	private boolean mHasErrors;
	private int[] mFoursquareDistance;
	private String[] mFoursquareName, mFoursquareCategoriesName, mFoursquareIcons;
	
	public FoursquareModel(){
		mCreatedAt = -1;
		mHasResults = false;
		mHasErrors = false;
	}
	
	/**
	 * A meta code other than 200 counts as an error and leaves the previous arrays in place.
	 */
	public boolean initializeWithJSON(JSONObject json){
		mCreatedAt = -1;
		try{
			JSONObject meta = json.getJSONObject("meta");
			// The response is expected to have "meta" with a numeric "code"; a missing key throws
			// and is handled as an error.
			mHasErrors = (meta.getInt("code") == 200) ? false : true;
			if(mHasErrors){
				mHasResults = false;
				return false;
			}else{
				JSONObject response = json.getJSONObject("response");
				JSONArray array = response.getJSONArray("venues");
				int len = array.length();
				mHasResults = len > 0 ? true : false;
				
				mFoursquareDistance = new int[len];
				mFoursquareName = new String[len];
				mFoursquareCategoriesName = new String[len];
				mFoursquareIcons = new String[len];
				
				for(int i=0; i<len; i++){
					JSONObject object = array.getJSONObject(i);
					String name = object.getString("name");
					JSONObject location = object.getJSONObject("location");
					int distance = location.getInt("distance");
					JSONArray c = object.getJSONArray("categories");
					String cIcon = "";
					String cName = "";
					// Venues with no categories keep an empty icon and category name rather than
					// being skipped.
					if(c.length() != 0){
						JSONObject icono = c.getJSONObject(0).getJSONObject("icon");
						String prefix = icono.getString("prefix");
						// Takes the text between the last two slashes of the prefix; for
						// "a/b/food/" this gives "food" only if the prefix does not end in a
						// slash, otherwise it takes the segment before the trailing slash.
						cIcon = prefix.substring(prefix.lastIndexOf("/", prefix.lastIndexOf("/") - 1) + 1, prefix.lastIndexOf("/"));
						cName = c.getJSONObject(0).getString("name");
					}
					mFoursquareIcons[i] = cIcon;
					mFoursquareName[i] = name;
					mFoursquareCategoriesName[i] = cName;
					mFoursquareDistance[i] = distance;
				}
				// The timestamp is set only after every venue has parsed.
				mCreatedAt = System.currentTimeMillis();
				return true;
			}
		}catch(Exception e){
			e.printStackTrace();
			mHasErrors = true;
			mCreatedAt = -1;
			return false;
		}
	}
	
	public boolean hasResults(){
		return mHasResults;
	}
	
	public boolean hasErrors(){
		return mHasErrors;
	}
	
	public String[] getFoursquareIcons() {
		return mFoursquareIcons;
	}

	public String[] getFoursquareCategoriesName() {
		return mFoursquareCategoriesName;
	}

	public int[] getFoursquareDistance() {
		return mFoursquareDistance;
	}

	public String[] getFoursquareName() {
		return mFoursquareName;
	}
	
	/**
	 * Throws if called before a successful initialisation, since the array is still null then.
	 */
	public int getFoursquareIconsLength(){
		return mFoursquareIcons.length;
	}	
	
	/**
	 * Never called here, so the arrays keep the order the response gave.
	 */
	private void sort(){
		if(mHasResults){
			quicksort(0, mFoursquareDistance.length - 1);
		}
	}

	private void quicksort(int lo, int hi) { 
		int i = lo, j = hi; 
		// Get the pivot element from the middle of the list 
		int pivot = mFoursquareDistance[lo + (hi - lo) / 2]; 
		// Divide into two lists 
		while (i <= j) { 
			// If the current value from the left list is smaller then the pivot 
			// element then get the next element from the left list 
			while (mFoursquareDistance[i] < pivot) { 
				i++; 
			} 
			// If the current value from the right list is larger then the pivot 
			// element then get the next element from the right list 
			while (mFoursquareDistance[j] > pivot) { 
				j--; 
			} 
			// If we have found a values in the left list which is larger then 
			// the pivot element and if we have found a value in the right list 
			// which is smaller then the pivot element then we exchange the 
			// values. 
			// As we are done we can increase i and j 
			if (i <= j) { 
				exchange(i, j);
				i++; 
				j--; 
			} 
		}
		// Recursion 
		if (lo < j){ 
			quicksort(lo, j); 
		} 
		if (i < hi){ 
			quicksort(i, hi); 
		}
	}

	private void exchange(int i, int j) { 
		int h = mFoursquareDistance[i]; 
		mFoursquareDistance[i] = mFoursquareDistance[j];
		mFoursquareDistance[j] = h;
		
		String s = mFoursquareName[i];
		mFoursquareName[i] = mFoursquareName[j];
		mFoursquareName[j] = s;
		
		s = mFoursquareCategoriesName[i];
		mFoursquareCategoriesName[i] = mFoursquareCategoriesName[j];
		mFoursquareCategoriesName[j] = s;
		
		s = mFoursquareIcons[i];
		mFoursquareIcons[i] = mFoursquareIcons[j];
		mFoursquareIcons[j] = s;
	} 	
}
