/*
 * Delivers one boolean to the target chosen by kind. Kinds 0, 1, 2, 4 and 5 only forward the flag
 * to static methods of other classes. Kinds 3, 6, 7 and 8, and the fallback, apply it inline to
 * camera control activity, recorder audio silencing, audio source pausing, player activity and
 * camera device enablement. Most inline branches compare the flag with the stored value first, so
 * repeating a value does nothing or only logs.
 */
package app.tasks;

import android.content.Context;

import audio.AudioSource;

import app.core.CallbackDispatcher;

import camera.CameraDeviceController;
import camera.ControlSource;

import com.applovin.impl.y3_2;
import com.batch.android.f0.b;
import com.inmobi.media.I9_2;
import com.inmobi.media.M3_2;
import com.inmobi.media.d8;

import common.PlatformInfo;

import completer.CompleterHandle;

import text.font.Dispatcher;
import concurrent.FutureAdapter;

import control.CameraControl;

import json.JsonException;

import futures.FutureChain;

import app.timestamp.BitOps;

import playback.PlaybackListener;

import player.PlayerCommand;
import player.PlayerHolder;
import player.PlayerImpl;

import recording.RecorderCallback;

import results.FinalResultTask;

import video.VideoRecorder;

import wrappers.AudioSourceHolder;

public final class FlagRunnable implements Runnable {

    public final int kind;
    public final Object target;
    public final boolean flag;

    /**
     * kind must match the runtime type of target, because run casts without checking.
     */
    public FlagRunnable(int kind, Object target, boolean flag) {
        super();
        this.kind = kind;
        this.target = target;
        this.flag = flag;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                I9_2.a((Context)this.target, this.flag);
                return;
            case 1:
                M3_2.a((M3_2)this.target, null, this.flag);
                return;
            case 2:
                d8.A((d8)this.target, this.flag);
                return;
            case 3:
                CameraControl control = (CameraControl)this.target;
                // Only a real change is applied. Becoming active while a request is pending builds
                // a future from the control source, attaches a FinalResultTask on the control's
                // executor and clears pending. Becoming inactive fails any outstanding completer
                // with a JsonException and drops it, so that completer is completed only once.
                if (control.active != this.flag) {
                    control.active = this.flag;
                    if (this.flag) {
                        if (control.pending) {
                            ControlSource source = (ControlSource)control.source;
                            source.getClass();
                            FutureChain.from(FutureAdapter.getFuture(new CallbackDispatcher(source, 19))).addListener(new FinalResultTask(control, 5), (Dispatcher)control.executor);
                            control.pending = false;
                        }
                    } else {
                        JsonException e = new JsonException("The camera control has became inactive.");
                        CompleterHandle completer = (CompleterHandle)control.completer;
                        if (completer != null) {
                            completer.setException(e);
                            control.completer = null;
                        }
                    }
                }
                return;
            case 4:
                y3_2.j((y3_2)this.target, this.flag);
                return;
            case 5:
                b.g((b)this.target, this.flag);
                return;
            case 6:
                VideoRecorder recorder = (VideoRecorder)((RecorderCallback)this.target).recorder;
                // Silencing is stored and the audio refreshed only when the value changes; a
                // repeated value only logs a warning.
                if (recorder.audioSilenced != this.flag) {
                    recorder.audioSilenced = this.flag;
                    recorder.refreshAudio();
                } else {
                    BitOps.warn("Recorder", "Audio source silenced transitions to the same state " + this.flag);
                }
                return;
            case 7:
                AudioSource audioSource = (AudioSource)((AudioSourceHolder)this.target).source;
                // The paused flag is stored every time, and a flush follows only when the source's
                // state is 2.
                audioSource.paused = this.flag;
                if (audioSource.state == 2) {
                    audioSource.flush();
                }
                return;
            case 8:
                PlaybackListener listener = (PlaybackListener)this.target;
                listener.getClass();
                int sdkVersion = PlatformInfo.sdkVersion;
                PlayerImpl player = ((PlayerHolder)listener.holder).player;
                // Only a change is stored and posted to the player's event handler as message 23,
                // carrying a PlayerCommand built from the new flag.
                if (player.active != this.flag) {
                    player.active = this.flag;
                    final PlayerCommand playerCommand = new PlayerCommand(this.flag);
                    player.eventHandler.post(23, playerCommand);
                }
                return;
        }
        CameraDeviceController controller = (CameraDeviceController)this.target;
        // Fallback for other kinds: the assignment stores the flag in enabled and also feeds the
        // condition. refresh(false) therefore runs only when enabling while state is 4.
        if ((controller.enabled = this.flag) && controller.state == 4) {
            controller.refresh(false);
        }
    }
}
