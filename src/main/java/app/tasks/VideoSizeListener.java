/*
 * Forwards MediaPlayer video size changes to the stored view. Kind 0 casts it to B6_2 and calls
 * B6_2.a; any other kind casts it to s8_2 and calls s8_2.c. The player, width and height are
 * passed on unchanged. The view must be of the class its kind expects, or the cast throws.
 */
package app.tasks;

import android.media.MediaPlayer;
import android.view.View;

import com.inmobi.media.B6_2;
import com.inmobi.media.s8_2;

public final class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {

    public final int kind;
    public final View view;

    public VideoSizeListener(int kind, View view) {
        super();
        this.kind = kind;
        this.view = view;
    }

    @Override
    public final void onVideoSizeChanged(MediaPlayer mediaPlayer, int videoWidth, int videoHeight) {
        switch (this.kind) {
            case 0:
                B6_2.a((B6_2)this.view, mediaPlayer, videoWidth, videoHeight);
                return;
        }
        s8_2.c((s8_2)this.view, mediaPlayer, videoWidth, videoHeight);
    }
}
