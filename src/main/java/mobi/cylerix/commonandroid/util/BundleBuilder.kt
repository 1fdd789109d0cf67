/*
 * Fills one Bundle through chained put calls, each of which writes the key and value and returns
 * the same builder. build hands back that very Bundle rather than a copy.
 */
package mobi.cylerix.commonandroid.util

import android.os.Bundle
import java.io.Serializable

/**
 * Helper class for a [Bundle] building.
 */
class BundleBuilder {

    /**
     * This bundle is public and is the same object build returns, so puts made after build, or
     * direct edits here, change the bundle already handed out. Putting a key twice keeps the last
     * value.
     */
    val bundle = Bundle()

    fun putBoolean(key: String, value: Boolean): BundleBuilder {
        bundle.putBoolean(key, value)
        return this
    }

    fun putByte(key: String, value: Byte): BundleBuilder {
        bundle.putByte(key, value)
        return this
    }

    fun putShort(key: String, value: Short): BundleBuilder {
        bundle.putShort(key, value)
        return this
    }

    fun putInt(key: String, value: Int): BundleBuilder {
        bundle.putInt(key, value)
        return this
    }

    fun putLong(key: String, value: Long): BundleBuilder {
        bundle.putLong(key, value)
        return this
    }

    fun putFloat(key: String, value: Float): BundleBuilder {
        bundle.putFloat(key, value)
        return this
    }

    fun putDouble(key: String, value: Double): BundleBuilder {
        bundle.putDouble(key, value)
        return this
    }

    fun putString(key: String, value: String): BundleBuilder {
        bundle.putString(key, value)
        return this
    }

    fun putCharSequence(key: String, value: CharSequence): BundleBuilder {
        bundle.putCharSequence(key, value)
        return this
    }

    fun putSerializable(key: String, value: Serializable): BundleBuilder {
        bundle.putSerializable(key, value)
        return this
    }

    /**
     * Calling build twice returns the same object.
     */
    fun build(): Bundle {
        return bundle
    }
}
