/*
 * Implements the compat interface on a platform DynamicRangeProfiles object. It translates the
 * profile values into x_2 ranges through DynamicRangeMapping.dynamicRangeByProfile. Supported and
 * constrained queries convert profile sets the same way and return unmodifiable sets.
 */
package camera.compat;

import G.x_2;

import android.hardware.camera2.params.DynamicRangeProfiles;

import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

public final class DynamicRangeProfilesWrapper implements DynamicRangeProfilesCompat {

    public final DynamicRangeProfiles profiles;

    /**
     * Throws ClassCastException when given anything other than a DynamicRangeProfiles.
     */
    public DynamicRangeProfilesWrapper(Object profiles) {
        this.profiles = (DynamicRangeProfiles) profiles;
    }

    /**
     * Several profiles can map to one range, so the result can be smaller than the input: {64,
     * 128} becomes the single x_2.h. An empty input returns the shared empty set.
     */
    public static Set toDynamicRanges(Set set) {
        if (set.isEmpty()) {
            return Collections.EMPTY_SET;
        }
        HashSet hashSet = new HashSet(set.size());
        Iterator it = set.iterator();
        while (it.hasNext()) {
            long longValue = ((Long) it.next()).longValue();
            x_2 dynamicRange = DynamicRangeMapping.dynamicRangeByProfile.get(Long.valueOf(longValue));
            C2.g_2.f(dynamicRange, "Dynamic range profile cannot be converted to a DynamicRange object: " + longValue);
            hashSet.add(dynamicRange);
        }
        return Collections.unmodifiableSet(hashSet);
    }

    @Override
    public final Set getSupportedDynamicRanges() {
        Set supportedProfiles = this.profiles.getSupportedProfiles();
        if (supportedProfiles.isEmpty()) {
            return Collections.EMPTY_SET;
        }
        HashSet hashSet = new HashSet(supportedProfiles.size());
        Iterator it = supportedProfiles.iterator();
        while (it.hasNext()) {
            long longValue = ((Long) it.next()).longValue();
            // A profile with no mapping yields null here; that value and a message naming the
            // profile go to C2.g_2.f before the add.
            x_2 dynamicRange = DynamicRangeMapping.dynamicRangeByProfile.get(Long.valueOf(longValue));
            C2.g_2.f(dynamicRange, "Dynamic range profile cannot be converted to a DynamicRange object: " + longValue);
            hashSet.add(dynamicRange);
        }
        return Collections.unmodifiableSet(hashSet);
    }

    @Override
    public final DynamicRangeProfiles getDynamicRangeProfiles() {
        return this.profiles;
    }

    @Override
    public final Set getConstrainedDynamicRanges(x_2 dynamicRange) {
        // Takes the first supported profile in the range's list order, then converts that
        // profile's capture request constraints into ranges.
        Long l = DynamicRangeMapping.findFirstSupportedProfile(dynamicRange, this.profiles);
        C2.g_2.b("DynamicRange is not supported: " + dynamicRange, l != null);
        return toDynamicRanges(this.profiles.getProfileCaptureRequestConstraints(l.longValue()));
    }
}
