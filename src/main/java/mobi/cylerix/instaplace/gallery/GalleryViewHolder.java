/*
 * A plain holder for one gallery row's views: the share button, large picture, title, small-bitmap
 * strip and skin layout, plus an int position.
 */
package mobi.cylerix.instaplace.gallery;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class GalleryViewHolder
{
    public ImageView shareButton, bigPicture;
    public TextView title;
    public LinearLayout smallBitmaps;
    public RelativeLayout skin;
    public int position;
}
