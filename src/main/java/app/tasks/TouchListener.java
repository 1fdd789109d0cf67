/*
 * Touch listener that routes every touch event, with its view, to one of four static w3_2 handlers
 * chosen by kind: 0 to c, 1 to a, 2 to b, and others to d. onTouch returns that handler's boolean,
 * which tells the view whether the event was consumed.
 */
package app.tasks;

import android.view.MotionEvent;
import android.view.View;

import com.inmobi.media.w3_2;

public final class TouchListener implements View.OnTouchListener {

    public final int kind;
    public final w3_2 owner;

    public TouchListener(w3_2 owner, int kind) {
        super();
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        switch (this.kind) {
            case 0:
                return w3_2.c(this.owner, view, motionEvent);
            case 1:
                return w3_2.a(this.owner, view, motionEvent);
            case 2:
                return w3_2.b(this.owner, view, motionEvent);
        }
        return w3_2.d(this.owner, view, motionEvent);
    }
}
