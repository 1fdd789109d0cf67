/*
 * Picks an hd.c_2 implementation by the platform SDK level, which is read reflectively once when
 * SdkLevel is first used.
 */
package app.sdk

import hd.c_2

open class SdkAwareFactory : Yc.a_2 {

    constructor() : super(0)

    constructor(marker: Int) : super(0)

    fun createForSdk(): c_2 {
        val sdkInt = SdkLevel.sdkInt
        // Levels below 34 get hd.b(), while 34 and above, or an unknown level, get id.a_2(0).
        return if (sdkInt != null && sdkInt < 34) {
            hd.b()
        } else {
            id.a_2(0)
        }
    }


    /** SDK level read reflectively; null when unavailable or not positive. */
    object SdkLevel {
        @JvmField
        val sdkInt: Int? = runCatching {
            val versionClass = Class.forName("android.os.Build\$VERSION")
            val sdkIntField = versionClass.getField("SDK_INT")
            val value = sdkIntField.get(null)
            value as? Int
        }.getOrNull()?.takeIf { it > 0 }
    }
}
