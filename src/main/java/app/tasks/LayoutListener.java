/*
 * Global layout listener that forwards each reported layout pass to one of two static handlers,
 * together with three stored objects. Kind 0 casts them to a Ba_2, a byte array and WatermarkData
 * for Ba_2.a. Any other kind casts them to a z0_2, a View and a FrameLayout for z0_2.a. Callers
 * must therefore supply objects of the types their kind expects.
 */
package app.tasks;

import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import com.applovin.impl.z0_2;
import com.inmobi.ads.WatermarkData;
import com.inmobi.media.Ba_2;

public final class LayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;

    public LayoutListener(Object owner, Object second, Object third, int kind) {
        this.kind = kind;
        this.first = owner;
        this.second = second;
        this.third = third;
    }

    @Override
    public final void onGlobalLayout() {
        switch (this.kind) {
            case 0:
                Ba_2.a((Ba_2)this.first, (byte[])this.second, (WatermarkData)this.third);
                return;
            default:
                z0_2.a((z0_2)this.first, (View)this.second, (FrameLayout)this.third);
        }
    }
}
