package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaplace.settings.Settings;

/**
 * Builds rows for SampleItem entries and re-marks the saved skin set as selected while drawing.
 */
public class SampleAdapter extends ArrayAdapter<SampleItem>
{
	final MoreListFragment fragment;
		
	public SampleAdapter(MoreListFragment argFragment, Context context)
	{
		super(context, 0);
		fragment = argFragment;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent)
	{
		if(convertView == null)
		{
			// Rows are recycled, so every view property below is set on each call, not only for
			// new views.
			convertView = LayoutInflater.from(getContext()).inflate(R.layout.row_more, null);
		}
		
		ImageView icon = (ImageView)convertView.findViewById(R.id.row_icon);
		icon.setImageResource(getItem(position).iconRes);

		ImageView newIcon = (ImageView)convertView.findViewById(R.id.row_new);
		if(getItem(position).newSet == 0)
		{
		  newIcon.setVisibility(View.INVISIBLE);
		}
		else
		{
      newIcon.setImageResource(getItem(position).newSet);
      newIcon.setVisibility(View.VISIBLE);
		}
		
		TextView title = (TextView)convertView.findViewById(R.id.row_title);
		// Applying the style resets the text colour, so the colour is set after it.
		title.setTextAppearance(getContext(), R.style.drawerItem);
		title.setText(getItem(position).tag);
		
		int selectedSkinSet = fragment.getSkinSetByViewIndex(position);
		// Drawing the saved row rebinds the fragment's selection fields to this recycled view,
		// keeping later deselection on the visible row.
		if(selectedSkinSet == Settings.getLastSkinSet())
		{
  		fragment.mLastTextView = title;
      title.setTextColor(Color.argb(0xFF, 0x80, 0x80, 0x80));
      fragment.mLastImageView = icon;
      icon.setImageResource(R.drawable.checkbox_on);
		}
		else
		{
  		// The icon is not reset here; the item's iconRes set above already shows the unchecked
  		// box.
  		title.setTextColor(Color.argb(0xFF, 0xFF, 0xFF, 0xFF));
		}

		return convertView;
	}
}
