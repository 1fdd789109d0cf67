/*
 * Receives Android audio focus changes. Kind 0 forwards the raw focus code to n7_2.a; any other
 * kind turns the code into state changes and commands on an AudioFocusController.
 */
package app.tasks;

import android.media.AudioManager;

import com.inmobi.media.n7_2;

import player.AudioFocusController;

import util.LogHelper;

public final class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
    public final Object target;
    public final int kind;

    public AudioFocusListener(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onAudioFocusChange(int i) {
        switch (this.kind) {
            case 0:
                n7_2.a((n7_2) this.target, i);
                return;
            default:
                AudioFocusController controller = (AudioFocusController) this.target;
                // -3 and -2 are AudioManager's transient-loss codes. A duckable loss only sets
                // state 4, while a plain transient loss first dispatches command 0 and then sets
                // state 3.
                if (i == -3 || i == -2) {
                    if (i != -2) {
                        controller.setState(4);
                    } else {
                        controller.dispatchCommand(0);
                        controller.setState(3);
                    }
                } else if (i == -1) {
                    controller.dispatchCommand(-1);
                    controller.releaseFocus();
                    controller.setState(1);
                } else if (i != 1) {
                    LogHelper.warnWithValue(i, "Unknown focus change type: ", "AudioFocusManager");
                } else {
                    controller.setState(2);
                    controller.dispatchCommand(1);
                }
                return;
        }
    }
}
