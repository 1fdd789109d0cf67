package mobi.cylerix.instaplace.skin.summer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Copies track and artist from music broadcasts into the owning skin's labels.
 */
public class Summer_9$SkinsSongInfoReceiver extends BroadcastReceiver {

	final Summer_9 mSkin;

	public Summer_9$SkinsSongInfoReceiver(Summer_9 skin) {
		super();
		mSkin = skin;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String artist = intent.getStringExtra("artist");
        String track = intent.getStringExtra("track");
        
        // A null or empty track restores the placeholder; the artist is shown as given, even if
        // null.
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
