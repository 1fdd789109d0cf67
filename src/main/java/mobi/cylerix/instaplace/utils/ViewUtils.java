/*
 * View helpers: replace a container's content with a layout, clear click listeners down a view
 * tree, and scale a value by screen density.
 */
package mobi.cylerix.instaplace.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public final class ViewUtils {

	public static void addView ( Context context, ViewGroup container, int layout ) {

		final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		container.removeAllViews();
		inflater.inflate( layout, container, true );

	}

	public static void removeClickListener ( View view ) {

		if ( view instanceof ViewGroup ) {
			final ViewGroup group = (ViewGroup) view;
			final int childCount = group.getChildCount();
			for ( int i = 0; i < childCount; i++ ) {
				// Only leaf views lose their listeners; the ViewGroups themselves keep theirs.
				removeClickListener( group.getChildAt( i ) );
			}
		} else {
			view.setOnClickListener( null );
		}

	}

	public static int toDIP ( DisplayMetrics metrics, float px ) {

		// COMPLEX_UNIT_DIP multiplies by metrics.density: 7 at density 1.5 gives 10.5, which the
		// cast truncates to 10.
		final float dip = TypedValue.applyDimension( TypedValue.COMPLEX_UNIT_DIP, px, metrics );
		return (int) dip;

	}

}
