package mobi.cylerix.instaplace.model;

import com.facebook.model.GraphPlace;

import java.util.List;

import mobi.cylerix.instaplace.utils.MathHelper;

public class FacebookVenuesModel {
	private static String mFacebookSelectPlace = "";
	private long mCreatedAt;
	private boolean mHasResults;
	private boolean mHasErrors;
	private int[] mFacebookDistance;
	private String[] mFacebookName, mFacebookCategoriesName, mFacebookIcons, mFacebookId;
	
	public FacebookVenuesModel(){
		mCreatedAt = -1;
		mHasResults = false;
		mHasErrors = false;
	}

	public static String getFacebookSelectPlace() {
		return mFacebookSelectPlace;
	}

	/**
	 * Fills parallel arrays, one slot per place, then sorts them by distance; null input leaves
	 * the old arrays untouched and returns false with no error flag.
	 */
	public boolean initializeWith(List<GraphPlace> list) {
		mCreatedAt = -1;
		if(list == null){
			mHasResults = false;
			mHasErrors = false;
			return false;
		}else{
			try{
				int len = list.size();
				mHasResults = len > 0 ? true : false;
				mHasErrors = false;
				mCreatedAt = System.currentTimeMillis();
				mFacebookDistance = new int[len];
				mFacebookName = new String[len];
				mFacebookCategoriesName = new String[len];
				mFacebookIcons = new String[len];
				mFacebookId = new String[len];
				// Reads the device position once so every place is measured from the same point.
				double loLat = ModelFacade.getLocalizationModel().getLatitude();
				double loLon = ModelFacade.getLocalizationModel().getLongitude();
				for(int i=0; i<len; i++){
					GraphPlace place = list.get(i);
					//distance to place
					int distance = MathHelper.calculateDistanceTo(loLat, loLon, place.getLocation().getLatitude(), place.getLocation().getLongitude());
					
					mFacebookDistance[i] = distance;
					mFacebookName[i] = place.getName();
					mFacebookCategoriesName[i] = place.getCategory();
					mFacebookIcons[i] = getIconByFacebookCategory(place.getCategory());
					mFacebookId[i] = place.getId();
				}
				// Sorting happens after all arrays are filled, because exchange moves every array
				// together and needs them at full length.
				sort();
				return true;
			}catch(Exception e){
				e.printStackTrace();
				mHasErrors = true;
				mCreatedAt = -1;
				return false;
			}
		}
	}
	
	public boolean hasResults(){
		return mHasResults;
	}
	
	public boolean hasErrors(){
		return mHasErrors;
	}
	
	public String[] getFacebookId() {
		return mFacebookId;
	}

	public String[] getFacebookIcons() {
		return mFacebookIcons;
	}

	public String[] getFacebookCategoriesName() {
		return mFacebookCategoriesName;
	}

	public int[] getFacebookDistance() {
		return mFacebookDistance;
	}

	public String[] getFacebookName() {
		return mFacebookName;
	}
	
	/**
	 * Maps a category string to an icon name by exact, case-sensitive match; anything unlisted
	 * gets "default_img", and a null category throws.
	 */
	private String getIconByFacebookCategory(String category){
		String iconName = "default_img";
		if (category.equals("Attractions/things to do") || category.equals("Sports/recreation/activities") ||
				category.equals("Sports venue") || category.equals("Club") || category.equals("Concert venue")){
			iconName = "arts_entertainment";
		}
		else if (category.equals("Public places")){
			iconName = "parks_outdoors";
		}
		else if (category.equals("Arts/entertainment/nightlife")){
			iconName = "nightlife";
		}
		else if (category.equals("Travel/leisure")){
			iconName = "travel";
		}
		else if (category.equals("University") || category.equals("School") || category.equals("Education")){
			iconName = "education";
		}
		else if (category.equals("Restaurant/cafe") || category.equals("Food/grocery")){
			iconName = "food";
		}
		else if (category.equals("Health/medical/pharmacy") || category.equals("Health/medical/pharmaceuticals") ||
				category.equals("Local business") || category.equals("Spas/beauty/personal care") ||
				category.equals("Shopping/retail") || category.equals("Retail and consumer merchandise")){
			iconName = "shops";
		}
		else if (category.equals("Internet/software")  || category.equals("Bar") || category.equals("Hospital/clinic") ||
				category.equals("Company") || category.equals("Non-governmental organization (ngo)") || 
				category.equals("Bank/financial services") || category.equals("Media/news/publishing") ||
				category.equals("Organization") || category.equals("Professional services") || 
				category.equals("Engineering/construction") || category.equals("Computers/technology") ||
				category.equals("Church/religious organization")){
			iconName = "building";
		}
		return iconName;		
	}	
	
	/**
	 * Skips the sort when empty, since quicksort(0, -1) would read index 0 of an empty array.
	 */
	private void sort(){
		if(mHasResults){
			quicksort(0, mFacebookDistance.length - 1);
		}
	}

	/**
	 * Sorts ascending by distance in place; equal distances are also swapped, so their order is
	 * not kept.
	 */
	private void quicksort(int lo, int hi) { 
		int i = lo, j = hi; 
		// Get the pivot element from the middle of the list 
		int pivot = mFacebookDistance[lo + (hi - lo) / 2]; 
		// Divide into two lists 
		while (i <= j) { 
			// If the current value from the left list is smaller then the pivot 
			// element then get the next element from the left list 
			while (mFacebookDistance[i] < pivot) { 
				i++; 
			} 
			// If the current value from the right list is larger then the pivot 
			// element then get the next element from the right list 
			while (mFacebookDistance[j] > pivot) { 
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

	/**
	 * Every parallel array must be swapped here, or names, icons and ids stop matching their
	 * distance; a new array needs a swap added.
	 */
	private void exchange(int i, int j) { 
		int h = mFacebookDistance[i]; 
		mFacebookDistance[i] = mFacebookDistance[j];
		mFacebookDistance[j] = h;
		
		String s = mFacebookName[i];
		mFacebookName[i] = mFacebookName[j];
		mFacebookName[j] = s;
		
		s = mFacebookCategoriesName[i];
		mFacebookCategoriesName[i] = mFacebookCategoriesName[j];
		mFacebookCategoriesName[j] = s;
		
		s = mFacebookIcons[i];
		mFacebookIcons[i] = mFacebookIcons[j];
		mFacebookIcons[j] = s;
		
		s = mFacebookId[i];
		mFacebookId[i] = mFacebookId[j];
		mFacebookId[j] = s;
	} 
}
