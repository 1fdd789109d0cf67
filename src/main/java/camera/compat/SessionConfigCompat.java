/*
 * Wraps a platform session configuration object in an implementation chosen by SDK level.
 * Equality, hashing and text output are all delegated to that implementation.
 */
package camera.compat;

import android.os.Build;

public final class SessionConfigCompat {

    public final SessionConfigImpl impl;

    public SessionConfigCompat(SessionConfigImpl impl) {
        this.impl = impl;
    }

    /**
     * Null in gives null out. SDK 31 and above use SessionConfigImplApi31 and older levels use
     * SessionConfigImpl; for example, SDK 30 gets SessionConfigImpl.
     */
    public static SessionConfigCompat fromPlatformObject(Object obj) {
        if (obj == null) {
            return null;
        }
        return Build.VERSION.SDK_INT >= 31 ? new SessionConfigCompat(new SessionConfigImplApi31(obj)) : new SessionConfigCompat(new SessionConfigImpl(obj));
    }

    @Override
    public final boolean equals(Object obj) {
        if (!(obj instanceof SessionConfigCompat)) {
            return false;
        }
        return this.impl.equals(((SessionConfigCompat) obj).impl);
    }

    @Override
    public final int hashCode() {
        return this.impl.hashCode();
    }

    @Override
    public final String toString() {
        return this.impl.toString();
    }
}
