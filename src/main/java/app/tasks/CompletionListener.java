/*
 * Reacts to MediaPlayer completion. Kind 0 forwards the player to s8_2.a; any other kind invokes
 * the releaseCallback held by a VideoSurfaceHandler target, read at completion time.
 */
package app.tasks;

import app.mapvideo.VideoSurfaceHandler;

import android.media.MediaPlayer;

import com.inmobi.media.s8_2;

import kotlin.jvm.functions.Function0;

public final class CompletionListener implements MediaPlayer.OnCompletionListener {
    public final Object target;
    public final int kind;

    public CompletionListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onCompletion(MediaPlayer mediaPlayer) {
        switch (this.kind) {
            case 0:
                s8_2.a((s8_2) this.target, mediaPlayer);
                return;
            default:
                Function0 function0 = ((VideoSurfaceHandler) this.target).releaseCallback;
                // The callback is optional; when it is null, completion is ignored without error.
                if (function0 != null) {
                    function0.invoke();
                    return;
                }
                return;
        }
    }
}
