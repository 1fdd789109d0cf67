/*
 * Static native methods that each return a service key or id string; their native library must be
 * loaded before any call.
 */
package mobi.cylerix.keys;

public class SecureAPI {

    public static native String apptentiveAppKey();

    public static native String apptentiveAppSignature();

    public static native String appsFlyerDevKey();

    public static native String batchDevKey();

    public static native String batchLiveKey();

    public static native String facebookSDKClientToken();

    public static native String batchGCMSenderId();
}
