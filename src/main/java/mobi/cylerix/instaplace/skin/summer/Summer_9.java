/*
 * Builds a square music overlay that shows the track and artist announced by the stock Android
 * music broadcasts under a fixed caption. The labels form a bottom-up stack: the caption on a
 * white rounded background, the track title in large type, and the artist at the bottom. The
 * constructor registers a receiver that rewrites the title and artist labels on each metadata,
 * play-state or completion broadcast, and release() unregisters it. Until a broadcast carries a
 * track, the labels show a prompt. A tap on the title label maps to opening the music player.
 */
package mobi.cylerix.instaplace.skin.summer;

import air.byss.mobi.instaplacefree.R;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import mobi.cylerix.instaplace.model.LocalizationModel;
import mobi.cylerix.instaplace.settings.Constants;
import mobi.cylerix.instaplace.settings.Constants.detectClickSkin;
import mobi.cylerix.instaplace.settings.Constants.shareState;
import mobi.cylerix.instaplace.skin.SkinsBase;
import mobi.cylerix.instaplace.utils.AutoScaleTextView;
import mobi.cylerix.instaplace.utils.FontUtils;

public class Summer_9 extends SkinsBase {
		
	private AutoScaleTextView mListeningLabel;
	/**
	 * Both displayText and the nested receiver write these labels, so they show whichever ran
	 * last.
	 */
	AutoScaleTextView mSongTitleLabel, mArtistLabel;
	private SkinsSongInfoReceiver mReceiver;
			
	public Summer_9(RelativeLayout backgroundLayout,
			LocalizationModel localizationModel, int widthScreen, int heightScreen, String skinName,
			Constants.shareState state, boolean isAvailableInOfflineMode) {

		super(backgroundLayout, localizationModel, widthScreen, heightScreen, skinName, state, isAvailableInOfflineMode);
		
		setSkinBackgroundParams(mWidthScreen, mWidthScreen, R.drawable.skin_bg_gradient_radial);
		
		addViews();
				
		IntentFilter iF = new IntentFilter();
		// All three music actions go to the same receiver, which reads the same two extras
		// whichever action fired.
		iF.addAction("com.android.music.metachanged");
		iF.addAction("com.android.music.playstatechanged");
		iF.addAction("com.android.music.playbackcomplete");
		
		// The receiver is unregistered when the skin is released.
		mReceiver = new SkinsSongInfoReceiver(this);
		// The receiver is registered on mContext, so release() must unregister on that same
		// context. Unregistering a receiver that is not registered throws
		// IllegalArgumentException, so release() should run only once per instance.
		mContext.registerReceiver(mReceiver , iF);

		// The caption is fixed and never touched by the receiver.
		mListeningLabel.setText("I'm listening to");
	}
	
	@Override
	public void release() {
		mContext.unregisterReceiver(mReceiver);
	}

	@Override
	public void displayText() {
		// This is the same prompt the receiver shows when a broadcast has no track, so the two
		// must be kept in step.
		mSongTitleLabel.setText("Tap");
		mArtistLabel.setText("to play music");
	}

	private void addViews() {
		
		LayoutParams params;
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		// The bottom margin is 5% of the width, for example 36 px on a 720 px screen.
		params.setMargins(0, 0, 0, (int) (mWidthScreen * 0.050f));
		
		mArtistLabel = initSkinLabel(
				20f,
				0, 
				FontUtils.getRobotoThinTypeface(mContext),
				params,
				false,
				true,
				0, 0, 0, 0);
		// The title label's ABOVE rule needs this id.
		mArtistLabel.setId(1);
		
		mSkinBackground.addView(mArtistLabel);
		
		// The title label has a fixed height of (int)(width * 0.165), for example 118 px at 720
		// px.
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (mWidthScreen * 0.165f));
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mArtistLabel.getId());
		
		mSongTitleLabel = initSkinLabel(
				50f,
				0, 
				FontUtils.getRobotoThinTypeface(mContext),
				params,
				false,
				true,
				0, 0, 0, 0);
		mSongTitleLabel.setId(2);
		
		mSkinBackground.addView(mSongTitleLabel);
		
		params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL);
		params.addRule(RelativeLayout.ABOVE, mSongTitleLabel.getId());
		
		mListeningLabel = initSkinLabel(
				20f,
				0, 
				FontUtils.getRobotoThinTypeface(mContext),
				params,
				false,
				true,
				0.03125f, 0.005f, 0.03125f, 0.005f);
		mListeningLabel.setBackgroundResource(R.drawable.skin_double_rounded_label_white);
		mListeningLabel.setTextColor(Color.BLACK);
		
		mSkinBackground.addView(mListeningLabel);
	}

	@Override
	public void detectOnTouch() {
		// Only the title label is registered as the touch target.
		mDetectTouchSkin.onDetectTouchSkin(mSongTitleLabel, Constants.detectClickSkin.OPEN_MUSIC_PLAYER);
	}

	/**
	 * A static nested receiver that holds an explicit reference to its skin, which it uses to
	 * reach the two labels.
	 */
	static class SkinsSongInfoReceiver extends BroadcastReceiver {

		final Summer_9 mSkin;

		public SkinsSongInfoReceiver(Summer_9 skin) {
			super();
			mSkin = skin;
		}

		@Override
		public void onReceive(Context context, Intent intent) {
			String artist = intent.getStringExtra("artist");
	        String track = intent.getStringExtra("track");
	        
	        // A null or empty track falls back to the prompt. The artist extra is not checked, so
	        // a broadcast that has a track but no artist passes the artist value through
	        // unchanged.
	        if (track != null 
	        		&& !track.equals("")) {
	        	mSkin.mSongTitleLabel.setText(track);
	        	mSkin.mArtistLabel.setText(artist);
	        }
	        else {
	        	mSkin.mSongTitleLabel.setText("Tap");
	        	mSkin.mArtistLabel.setText("to play music");
	        }
		}
	}
}
