/*
 * Builds a GalleryAdapter from the images in external media storage, newest first. Consecutive
 * images that share a day and a rounded location are grouped into one GalleryItem. Rows are
 * skipped when the file is missing, when the image has no location or date, or when its name
 * carries one of four tags without that tag's _org or _crop suffix. Progress is published as the
 * row index and the row count. Cancellation is checked before each row and makes the method return
 * null.
 */
package mobi.cylerix.instaplace.tasks;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.FragmentActivity;

import java.io.File;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import mobi.cylerix.instaplace.gallery.GalleryAdapter;
import mobi.cylerix.instaplace.gallery.GalleryItem;

public class LoadPhotoGalleryTask extends AbstractTask<Void, Integer, GalleryAdapter>{

	private int mWidthScreen;
	private FragmentActivity mFragmentActivity;	
	private Handler mHandleMainLoop;

	
	public LoadPhotoGalleryTask(FragmentActivity fragmentActivity, int width, Handler handleMainLoop){
		mFragmentActivity = fragmentActivity;
		mWidthScreen = width;		
		mHandleMainLoop = handleMainLoop;
	}
	
	@Override
	protected GalleryAdapter executeCommand() {
		GalleryAdapter galleryAdapter = null;
		
		if(mFragmentActivity == null){
			return galleryAdapter;
		}
				
		Context context = mFragmentActivity.getApplicationContext();
		if(context == null){
			return null;
		}
		
		galleryAdapter = new GalleryAdapter(context);
		// The adapter receives the activity, the screen width and the main-loop handler before any
		// item is added.
		galleryAdapter.initGalleryAdapter(mFragmentActivity, mWidthScreen, mHandleMainLoop);
		
		// Sorting by date taken, newest first, makes images of the same day sit next to each
		// other, so a group can be formed from a run of consecutive rows.
		Cursor imageCursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null , null, null, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");		
		imageCursor.moveToFirst();

		int imagesNumber = imageCursor.getCount();
		
		DateFormat format = new SimpleDateFormat("dd/MM/yyyy");
		Boolean first = true;
		
		String preDate = "";
		double preLatitude = 0;
		double preLongitude = 0;
		double latitude = 0;
		double longitude = 0;
		// unrounded coordinates of the last accepted image
		double lastLatitude = 0;
		double lastLongitude = 0;
		
		List<String> pathsImage = new ArrayList<String>();
		List<Calendar> timeImage = new ArrayList<Calendar>();

		for(int i = 0; i < imagesNumber; i++){
			if(isCancelled()){
				return null;
			}

			imageCursor.moveToPosition(i);

			String path = imageCursor.getString(1);
			String name = imageCursor.getString(3);
			
			// A row is dropped if its path or name is null or if no file exists at the path.
			if((path == null) || (name == null) || (path != null && new File(path).exists() == false)){
				continue;
			}
			
			if(name.contains("instaplace") && (!name.contains("instaplace_org") && (!name.contains("instaplace_crop")))){
				continue;
			}
			
			if(name.contains("instaweather") && (!name.contains("instaweather_org") && (!name.contains("instaweather_crop")))){
				continue;
			}
			
			if(name.contains("instafood") && (!name.contains("instafood_org") && (!name.contains("instafood_crop")))){
				continue;
			}
			
			if(name.contains("instabike") && (!name.contains("instabike_org") && (!name.contains("instabike_crop")))){
				continue;
			}

			double rawLatitude = imageCursor.getDouble(11);
			double rawLongitude = imageCursor.getDouble(12);
			// A coordinate of exactly zero counts as no location, so the row is skipped.
			if(rawLatitude == 0 || rawLongitude == 0){
				continue;
			}
			
			try{
				// Rounding to three decimals makes nearby shots compare equal. For example,
				// 48.85661 becomes 48.857, while 48.85649 becomes 48.856 and would start a new
				// group. The float conversion affects both sides of the comparison in the same
				// way.
				latitude = new BigDecimal(rawLatitude).setScale(3, RoundingMode.HALF_EVEN).floatValue();
				longitude = new BigDecimal(rawLongitude).setScale(3, RoundingMode.HALF_EVEN).floatValue();
			}catch(Exception e){
				e.printStackTrace();
				latitude = rawLatitude;
				longitude = rawLongitude;
			}
			// When rounding gives zero, for a raw value below about 0.0005 in size, the raw value
			// is kept so the group key is not zero.
			if(latitude == 0 || longitude == 0){
				latitude = rawLatitude;
				longitude = rawLongitude;
			}

			// Column 13 is read as milliseconds; an image without a date taken is skipped.
			String dateTaken = imageCursor.getString(13);
			if (dateTaken == null) {
				continue;
			}
			// parseLong throws on a non-numeric value; the exception reaches the catch in
			// doInBackground, so the task ends in onException.
			long time = Long.parseLong(dateTaken);
			Calendar timeSingle = Calendar.getInstance();
			timeSingle.setTimeInMillis(time);
			
			String date = format.format(timeSingle.getTime());
			// A new group starts when the day or either rounded coordinate differs from the last
			// accepted image. The finished group is stored with the raw coordinates of its last
			// image, which lastLatitude and lastLongitude still hold at this point.
			if(!date.equals(preDate) || (latitude != preLatitude) || (longitude != preLongitude)){
				// first skips the flush for the very first accepted image, when no earlier group
				// exists.
				if(!first && pathsImage.size() != 0){
					galleryAdapter.add(new GalleryItem(pathsImage, lastLatitude, lastLongitude, timeImage));
				}
				
				first = false;
				pathsImage = new ArrayList<String>();
				timeImage = new ArrayList<Calendar>();
			}

			pathsImage.add(path);
			timeImage.add(timeSingle);	
			
			preDate = date;
			preLongitude = longitude;
			preLatitude = latitude;
			lastLatitude = rawLatitude;
			lastLongitude = rawLongitude;

			publishProgress(i, imagesNumber);
		}

		// Inside the loop a group is added only when the key changes, so the final group is
		// flushed here.
		if(pathsImage.size() != 0){
			galleryAdapter.add(new GalleryItem(pathsImage, latitude, longitude, timeImage));
		}
			
		imageCursor.close();
		
		return galleryAdapter;
	}
}
