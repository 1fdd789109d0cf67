/*
 * Wires up the skin chooser in the fragment's activity layout. The constructor finds the grid and
 * the divider frame by id, gives the grid its adapter and a click listener, and adds a view that
 * draws the cell separators. It needs the fragment attached and those ids present in the layout. A
 * click applies the skin at that position through the fragment's skins manager, shows the
 * foreground and the share and gesture controls, then hides the grid, the divider and the prompt
 * text.
 */
package mobi.cylerix.instaplace.skin_chooser;

import air.byss.mobi.instaplacefree.R;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;

import mobi.cylerix.instaplace.fragments.MainFragment;
import mobi.cylerix.instaplace.settings.Settings;
import mobi.cylerix.instaplace.utils.ScreenUtils;

/**
 * Class with set of layouts for skin chooser.
 */
public class SkinsChooserGrid {

	/**
	 * Static, so every instance shares it; showSelectedSkin sets it to true.
	 */
	public static boolean mIsGridVisible = false;

	private GridView mSkinsGrid;
	private FrameLayout mGridDivider;

	private MainFragment mFragment;

	public SkinsChooserGrid(MainFragment fragment) {
		mFragment = fragment;

		// getContext returns null if there is no fragment or activity, so the adapter can receive
		// null.
		SkinsChooserAdapter gridAdapter = new SkinsChooserAdapter(getContext());

		mSkinsGrid = (GridView) getActivity().findViewById(R.id.skin_chooser_grid);
		mSkinsGrid.setAdapter(gridAdapter);
		mSkinsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The skin is applied first, and the grid is hidden afterwards.
				showSelectedSkin(position);
				hideSkinsGrid();
			}
		});

		DrawGridSeperators draw = new DrawGridSeperators(mFragment.getActivity());

		mGridDivider = (FrameLayout) getActivity().findViewById(R.id.grid_divider);
		mGridDivider.addView(draw);
	}

	private Activity getActivity() {
		return mFragment == null ? null : mFragment.getActivity();
	}

	private Context getContext() {
		Activity activity = getActivity();
		return activity == null ? null : activity.getApplicationContext();
	}

	public GridView getSkinsGrid() {
		return mSkinsGrid;
	}

	public FrameLayout getGridDivider() {
		return mGridDivider;
	}

	final void showSelectedSkin(int index) {
		// The clicked position becomes the skin index within the set returned by
		// Settings.getLastSkinSet; reloadSkin must follow so the new choice is loaded.
		mFragment.mSkinsManager.setSkinSetAndSkin(Settings.getLastSkinSet(), index);
		mFragment.mSkinsManager.reloadSkin();

		mFragment.mLayoutForeground.setVisibility(View.VISIBLE);
		mFragment.findViewById(R.id.btnSharePhoto).setVisibility(View.VISIBLE);
		mFragment.findViewById(R.id.switchGesture).setVisibility(View.VISIBLE);

		mIsGridVisible = true;
	}

	final void hideSkinsGrid() {
		// GONE also removes the views from layout, not just from sight.
		mSkinsGrid.setVisibility(View.GONE);
		mGridDivider.setVisibility(View.GONE);
		mFragment.mTextChooseYourSkin.setVisibility(View.GONE);
	}

	// Draws the lines separating the 3x3 grid cells
	class DrawGridSeperators extends View {
		Paint paint = new Paint();

		public DrawGridSeperators(Context context) {
			super(context);
			paint.setColor(Color.WHITE);
		}

		@Override
		public void onDraw(Canvas canvas) {
			int screenWidth = ScreenUtils.width();
			// Example: width 1080 gives a segment of 360, so lines fall at 360 and 720 (a shift
			// left by 1 doubles). Vertical lines run down to screenWidth, so the drawn area is a
			// square as wide as the screen.
			int screenSegment = screenWidth / 3;

			canvas.drawLine(screenSegment, 0, screenSegment, screenWidth, paint);
			canvas.drawLine(screenSegment << 1, 0, screenSegment << 1, screenWidth, paint);

			canvas.drawLine(0, screenSegment, screenWidth, screenSegment, paint);
			canvas.drawLine(0, screenSegment << 1, screenWidth, screenSegment << 1, paint);
		}
	}
}
