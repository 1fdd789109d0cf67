/*
 * Feeds a grid with nine fixed drawable thumbnails, each in a square ImageView whose side is a
 * third of the screen width. getView builds a new view only when none is passed in for reuse, then
 * sets the image for the position.
 */
package mobi.cylerix.instaplace.skin_chooser;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import mobi.cylerix.instaplace.utils.ScreenUtils;

/**
 * Adapter load skin images into grid and display them when user wants to change skin.
 */
public class SkinsChooserAdapter extends BaseAdapter {

	private Context mContext;
	
	private int mScreenWidth;
	
	/**
	 * The array order defines the positions; a click on a cell passes that position on as the skin
	 * index.
	 */
	private Integer[] mThumbIds = {
			R.drawable.grid_thumb_basic_1, R.drawable.grid_thumb_basic_2, R.drawable.grid_thumb_basic_3,
			R.drawable.grid_thumb_basic_4, R.drawable.grid_thumb_basic_5, R.drawable.grid_thumb_basic_6,
			R.drawable.grid_thumb_basic_7, R.drawable.grid_thumb_basic_8, R.drawable.grid_thumb_basic_9	
	};
	
	public SkinsChooserAdapter(Context context) {
		mContext = context;
		mScreenWidth = ScreenUtils.width();
	}
	
	@Override
	public int getCount() {
		return mThumbIds.length;
	}
	
	@Override
	public Object getItem(int position) {
		return mThumbIds[position];
	}
	
	@Override
	public long getItemId(int position) {
		return 0;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ImageView imageView;
		if (convertView == null) {
			// Example: a screen width of 1080 gives 0.33 × 1080 = 356.4, cast down to 356 px per
			// side.
			int size = (int)(mScreenWidth * 0.33f);
			imageView = new ImageView(mContext);
			imageView.setLayoutParams(new AbsListView.LayoutParams(size, size));
		} else {
			// A reused view keeps the size it was created with, so only its image changes.
			imageView = (ImageView)convertView;
		}
		
		imageView.setImageResource(mThumbIds[position]);
		return imageView;
	}
}
