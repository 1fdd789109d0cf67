/*
 * Builds list rows in one of two modes, chosen by which constructor ran and so by which fragment
 * field is non-null. Place rows inflate row_locate once per recycled view and cache their views in
 * a ViewHolder. Skin-set rows inflate row_more and look up their views on every call. Both modes
 * read the item for the position through ArrayAdapter.getItem.
 */
package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.ScreenUtils;

/**
 * The rows of the place list (LocateListFragment), or, made for MoreListFragment, the rows of the drawer's list of
 * skin sets, where the saved skin set is re-marked as selected while drawing.
 */
public class SampleAdapter extends ArrayAdapter<SampleItem> {

	final LocateListFragment fragment;
	final MoreListFragment moreFragment;
	
	/**
	 * Place-list mode; moreFragment stays null.
	 */
	public SampleAdapter(LocateListFragment fragment, Context context) {
		super(context, 0);
		this.fragment = fragment;
		this.moreFragment = null;
	}

	public SampleAdapter(MoreListFragment argFragment, Context context)
	{
		super(context, 0);
		fragment = null;
		moreFragment = argFragment;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
		// A non-null moreFragment sends every row to the skin-set layout.
		if (moreFragment != null) {
			return getSkinSetView(position, convertView);
		}
		ViewHolder holder;

		if (convertView == null) {
			convertView = LayoutInflater.from(getContext()).inflate(
					R.layout.row_locate, null);
			holder = new ViewHolder();
			holder.title = (TextView) convertView.findViewById(R.id.row_title);
			holder.title2 = (TextView) convertView.findViewById(R.id.row_title2);
			holder.icon = (ImageView) convertView.findViewById(R.id.row_icon);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		// Text size in pixels scales with screen width, 16 times width times SCREEN_SCALE, and is
		// set on every bind.
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, 16 * (ScreenUtils.width() * Constants.SCREEN_SCALE));
		holder.title.setText(getItem(position).tag);
		holder.title2.setText(getItem(position).tag2);
		holder.icon.setImageResource(getItem(position).iconRes);

		return convertView;
	}

	private View getSkinSetView(int position, View convertView)
	{
		if(convertView == null)
		{
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_more, null);
		}
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.row_icon);
		// Set each time, which also replaces a checkbox image left on a recycled view.
		icon.setImageResource(getItem(position).iconRes);

		ImageView newIcon = (ImageView)convertView.findViewById(R.id.row_new);
		if(getItem(position).newSet == 0)
		{
		  // INVISIBLE keeps the badge's space, so titles line up with or without it.
		  newIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
      newIcon.setImageResource(getItem(position).newSet);
      newIcon.setVisibility(View.VISIBLE);
		}
		
		TextView title = (TextView)convertView.findViewById(R.id.row_title);
		title.setTextAppearance(getContext(), R.style.drawerItem);
		title.setText(getItem(position).tag);
		
		int selectedSkinSet = moreFragment.getSkinSetByViewIndex(position);
		// The row matching the saved skin set is greyed, its icon is swapped for checkbox_on, and
		// its title and icon views are stored in moreFragment's mLastTextView and mLastImageView.
		if(selectedSkinSet == Settings.getLastSkinSet())
		{
  		moreFragment.mLastTextView = title;
      title.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
      moreFragment.mLastImageView = icon;
      icon.setImageResource(R.drawable.checkbox_on);
		}
		else
		{
  		// Unselected rows are reset to white, which is needed because a recycled view may have
  		// been greyed.
  		title.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		}

		return convertView;
	}
}
