/*
 * Wraps a platform OutputConfiguration in an implementation chosen by SDK level. Wrappers are
 * compared through their implementation.
 */
package camera.compat;

import android.hardware.camera2.params.OutputConfiguration;
import android.os.Build;
import android.view.Surface;

public final class OutputConfigurationCompat {

    public final OutputConfigurationImplBase impl;

    public OutputConfigurationCompat(OutputConfigurationImplBase impl) {
        this.impl = impl;
    }

    /**
     * Always uses the Api33 wrapper, whatever the running SDK level.
     */
    public OutputConfigurationCompat(OutputConfiguration outputConfiguration) {
        this.impl = new OutputConfigurationApi33Compat(outputConfiguration);
    }

    /**
     * Chooses by SDK_INT: 33 and up take the Api33 class, 28 to 32 the Api28 pair, 26 and 27 the
     * Api26 pair, and anything lower the base class over OutputConfigurationImpl. Example: SDK 30
     * builds the Api28 wrapper.
     */
    public OutputConfigurationCompat(int rotation, Surface surface) {
        if (Build.VERSION.SDK_INT >= 33) {
            impl = new OutputConfigurationApi33Compat(new OutputConfiguration(rotation, surface));
        } else if (Build.VERSION.SDK_INT >= 28) {
            impl = new OutputConfigurationApi28Compat(new OutputConfigurationApi28Impl(new OutputConfiguration(rotation, surface)));
        } else if (Build.VERSION.SDK_INT >= 26) {
            impl = new OutputConfigurationApi26Compat(new OutputConfigurationImplApi26(new OutputConfiguration(rotation, surface)));
        } else {
            impl = new OutputConfigurationImplBase(new OutputConfigurationImpl(new OutputConfiguration(rotation, surface)));
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof OutputConfigurationCompat)) {
            return false;
        }
        return impl.equals(((OutputConfigurationCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        // Hashes only impl.wrapped, while equality defers to impl.equals.
        return impl.wrapped.hashCode();
    }
}
