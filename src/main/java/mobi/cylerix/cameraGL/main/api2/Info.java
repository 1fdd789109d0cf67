/*
 * Answers capability questions about one camera from its CameraCharacteristics, which may be null.
 * REQUEST_AVAILABLE_CAPABILITIES is read once at construction and boxed into a List<Integer> so
 * contains can test single constants. Each query gives false or null when the characteristics are
 * null or have no keys, or when the capability list is absent or empty.
 */
package mobi.cylerix.cameraGL.main.api2;

import android.hardware.camera2.CameraCharacteristics;
import android.hardware.camera2.params.StreamConfigurationMap;

import java.lang.reflect.Array;
import java.util.Arrays;
import java.util.List;

public class Info {

    private CameraCharacteristics mCameraCharacteristics;
    private List<Integer> mListCapabilities;

    public Info(final CameraCharacteristics pCameraCharacteristics) {
        mCameraCharacteristics = pCameraCharacteristics;
        mListCapabilities = getAvailableCapabilities();
    }

    public boolean isSupported_TEMPLATE_ZERO_SHUTTER_LAG() {
        return isReprocessingSupport();
    }

    public boolean isSupported_TEMPLATE_VIDEO_SNAPSHOT() {
        // True for any hardware level other than LEGACY.
        return isCameraCharacterics() &&
                mCameraCharacteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) !=
                        CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY;
    }

    public StreamConfigurationMap getStreamConfigurationMap() {
        return isCameraCharacterics() ? mCameraCharacteristics. get(CameraCharacteristics.SCALER_STREAM_CONFIGURATION_MAP) : null;
    }

    private boolean isReprocessingSupport() {
        // Zero-shutter-lag is taken as supported when either YUV or PRIVATE reprocessing is listed
        // as a capability.
        return isCapabilitiesList() &&
                (mListCapabilities.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_YUV_REPROCESSING)
                        || mListCapabilities.contains(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES_PRIVATE_REPROCESSING));
    }

    private boolean isCameraCharacterics() {
        return mCameraCharacteristics != null &&
                mCameraCharacteristics.getKeys() != null &&
                mCameraCharacteristics.getKeys().size() > 0;
    }

    private boolean isCapabilitiesList() {
        return mListCapabilities != null &&
                mListCapabilities.size() > 0;
    }

    private List<Integer> getAvailableCapabilities() {
        final int[] lAvailableCapabilities =
                getValueFromKey(CameraCharacteristics.REQUEST_AVAILABLE_CAPABILITIES);
        // Null here means the characteristics are unusable or the key is absent; an empty array is
        // also turned into null by the converter below.
        if (lAvailableCapabilities == null) return null;
        final Integer[] lAvailableCapabilitiesTb = toObject(lAvailableCapabilities);
        if (lAvailableCapabilitiesTb == null) return null;
        return Arrays.asList(lAvailableCapabilitiesTb);
    }

    private static Integer[] toObject(final int[] pArrayPrimitive) {
        // Arrays.asList needs an object array, so each int must be boxed into an Integer[] by
        // hand.
        return convertPrimitiveArrayToObjectArray(pArrayPrimitive, Integer.class); // auto boxing not allowed for array
    }

    private static <T> T[] convertPrimitiveArrayToObjectArray(final Object pArrayPrimitive,
                                                              final Class<T> pClass) {
        if (pArrayPrimitive == null || pClass == null) return null;
        // Reflection lets any primitive array type be read; a zero length yields null rather than
        // an empty array.
        final int length = Array.getLength(pArrayPrimitive);
        if (length == 0) return null;
        // Array.newInstance with pClass gives the array the real runtime type T[], so the cast
        // below holds; Array.get boxes each element before Array.set stores it.
        final Object[] lArrayObject = (Object[]) Array.newInstance(pClass, length);
        for (int idx = 0; idx < length; idx++) {
            Array.set(lArrayObject, idx, Array.get(pArrayPrimitive, idx));
        }
        return (T[]) lArrayObject;
    }

    private <T> T getValueFromKey(final CameraCharacteristics.Key<T> pKey) {
        // A null key or unusable characteristics give null instead of calling get.
        return pKey == null || !isCameraCharacterics() ? null : mCameraCharacteristics.get(pKey);
    }

}
