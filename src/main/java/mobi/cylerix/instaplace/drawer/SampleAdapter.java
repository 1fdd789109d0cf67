package mobi.cylerix.instaplace.drawer;

import air.byss.mobi.instaplacefree.R;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import mobi.cylerix.instaplace.utils.ScreenUtils;

public class SampleAdapter extends ArrayAdapter<SampleItem> {

	final LocateListFragment fragment;
	
	public SampleAdapter(LocateListFragment fragment, Context context) {
		// Resource id 0 because getView inflates row_locate itself.
		super(context, 0);
		this.fragment = fragment;
	}

	public View getView(int position, View convertView, ViewGroup parent) {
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

		// Text size scales with screen width: on a 1080 px wide screen it is 16 × 2.97, about 47.5
		// px.
		holder.title.setTextSize(TypedValue.COMPLEX_UNIT_PX, (float) (16 * (ScreenUtils.width() * 0.00275f)));
		holder.title.setText(getItem(position).tag);
		holder.title2.setText(getItem(position).tag2);
		holder.icon.setImageResource(getItem(position).iconRes);

		return convertView;
	}

}
