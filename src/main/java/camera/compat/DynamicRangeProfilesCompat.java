/*
 * Dynamic range queries, implemented over a platform DynamicRangeProfiles object or without one.
 */
package camera.compat;

import G.x_2;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Set;

public interface DynamicRangeProfilesCompat {

    Set getConstrainedDynamicRanges(x_2 dynamicRange);

    DynamicRangeProfiles getDynamicRangeProfiles();

    Set getSupportedDynamicRanges();
}
