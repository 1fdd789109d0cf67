/*
 * Fallback for when no platform DynamicRangeProfiles object exists. It reports only x_2.d as
 * supported and returns null for the profiles object.
 */
package camera.compat;

import G.x_2;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.Set;

public final class NoDynamicRangeProfiles implements DynamicRangeProfilesCompat {

    public static final Ma.c_2 DEFAULT_INSTANCE = new Ma.c_2(new NoDynamicRangeProfiles(), 4);
    public static final Set STANDARD_RANGE_SET = Collections.singleton(x_2.d);

    @Override
    public final Set getSupportedDynamicRanges() {
        return STANDARD_RANGE_SET;
    }

    @Override
    public final DynamicRangeProfiles getDynamicRangeProfiles() {
        return null;
    }

    @Override
    public final Set getConstrainedDynamicRanges(x_2 dynamicRange) {
        // Any range other than x_2.d fails the condition given to C2.g_2.b; x_2.d gets the
        // one-element set.
        C2.g_2.b("DynamicRange is not supported: " + dynamicRange, x_2.d.equals(dynamicRange));
        return STANDARD_RANGE_SET;
    }
}
