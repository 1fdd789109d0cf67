/*
 * Caches a place row's views so that recycled rows skip findViewById lookups.
 */
package mobi.cylerix.instaplace.drawer;

import android.widget.ImageView;
import android.widget.TextView;

class ViewHolder {
	TextView title;
	TextView title2;
	ImageView icon;
}
