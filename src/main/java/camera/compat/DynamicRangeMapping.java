/*
 * Keeps a two-way lookup between long profile values and x_2 dynamic range values, filled once in
 * the static initializer. dynamicRangeByProfile maps each single-bit profile value to exactly one
 * range. profilesByDynamicRange maps each range back to its ordered list of profiles.
 * findFirstSupportedProfile walks that list and checks it against a DynamicRangeProfiles object's
 * supported set.
 */
package camera.compat;

import G.x_2;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

public abstract class DynamicRangeMapping {

    public static final HashMap<Long, x_2> dynamicRangeByProfile = new HashMap<>();
    public static final HashMap<x_2, List<Long>> profilesByDynamicRange = new HashMap<>();

    static {
        Long profile = 1L;
        x_2 dynamicRange = x_2.d;
        dynamicRangeByProfile.put(profile, dynamicRange);
        profilesByDynamicRange.put(dynamicRange, Collections.singletonList(profile));
        Long profile2 = 2L;
        x_2 dynamicRange2 = x_2.e;
        dynamicRangeByProfile.put(profile2, dynamicRange2);
        profilesByDynamicRange.put(dynamicRange2, Collections.singletonList(profile2));
        Long profile3 = 4L;
        x_2 dynamicRange3 = x_2.f;
        dynamicRangeByProfile.put(profile3, dynamicRange3);
        profilesByDynamicRange.put(dynamicRange3, Collections.singletonList(profile3));
        Long profile4 = 8L;
        x_2 dynamicRange4 = x_2.g;
        dynamicRangeByProfile.put(profile4, dynamicRange4);
        profilesByDynamicRange.put(dynamicRange4, Collections.singletonList(profile4));
        // x_2.h and x_2.i each cover four profiles, and the list order, not numeric order, decides
        // which profile findFirstSupportedProfile prefers.
        List<Long> profileGroup = Arrays.asList(64L, 128L, 16L, 32L);
        for (Long groupProfile : profileGroup) {
            dynamicRangeByProfile.put(groupProfile, x_2.h);
        }
        profilesByDynamicRange.put(x_2.h, profileGroup);
        List<Long> profileGroup2 = Arrays.asList(1024L, 2048L, 256L, 512L);
        for (Long groupProfile2 : profileGroup2) {
            dynamicRangeByProfile.put(groupProfile2, x_2.i);
        }
        profilesByDynamicRange.put(x_2.i, profileGroup2);
    }

    /**
     * Returns null when the range has no entry or when none of its profiles is supported. Example:
     * for x_2.h with supported set {16, 128}, 64 is skipped and 128 is returned before 16 is ever
     * checked.
     */
    public static Long findFirstSupportedProfile(x_2 dynamicRange, DynamicRangeProfiles dynamicRangeProfiles) {
        List<Long> list = profilesByDynamicRange.get(dynamicRange);
        if (list == null) {
            return null;
        }
        Set<Long> supportedProfiles = dynamicRangeProfiles.getSupportedProfiles();
        for (Long next : list) {
            if (supportedProfiles.contains(next)) {
                return next;
            }
        }
        return null;
    }
}
