/*
 * Function0 that shows or hides the image in a post detail binding: mode 0 makes it visible, any
 * other mode hides it, and both return Unit.
 */
package app.map;

import android.widget.ImageView;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import app.binding.FragmentPostDetailBinding;

public final class VisibilityAction implements Function0 {

    public final FragmentPostDetailBinding binding;
    public final int mode;

    public VisibilityAction(FragmentPostDetailBinding fragmentPostDetailBinding, int i) {
        this.mode = i;
        this.binding = fragmentPostDetailBinding;
    }

    @Override // kotlin.jvm.functions.Function0
    public final Object invoke() {
        switch (this.mode) {
            case 0:
                ((ImageView) this.binding.image).setVisibility(0);
                return Unit.INSTANCE;
            default:
                ((ImageView) this.binding.image).setVisibility(8);
                return Unit.INSTANCE;
        }
    }
}
