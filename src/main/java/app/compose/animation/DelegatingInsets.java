/*
 * Forwards every inset query to the InsetsProvider currently held in a state holder with a
 * structural policy. Callers therefore keep one object while its source lives in that state.
 */
package app.compose.animation;

import app.compose.core.ComposeHelper;
import app.compose.core.Policy;
import app.compose.core.State;

import app.compose.layout.Density;
import app.compose.layout.LayoutDirection;
import app.compose.layout.InsetsProvider;
import app.compose.layout.Provider;

public final class DelegatingInsets implements InsetsProvider {

    public final State insetsState;

    /**
     * The provider passed in must also implement InsetsProvider, or every getter throws
     * ClassCastException at its cast.
     */
    public DelegatingInsets(Provider provider) {
        this.insetsState = ComposeHelper.mutableStateOf(provider, Policy.structural);
    }

    @Override
    public final int getTop(Density density) {
        return ((InsetsProvider) this.insetsState.getValue()).getTop(density);
    }

    @Override
    public final int getLeft(Density density, LayoutDirection layoutDirection) {
        return ((InsetsProvider) this.insetsState.getValue()).getLeft(density, layoutDirection);
    }

    @Override
    public final int getBottom(Density density) {
        return ((InsetsProvider) this.insetsState.getValue()).getBottom(density);
    }

    @Override
    public final int getRight(Density density, LayoutDirection layoutDirection) {
        return ((InsetsProvider) this.insetsState.getValue()).getRight(density, layoutDirection);
    }
}
