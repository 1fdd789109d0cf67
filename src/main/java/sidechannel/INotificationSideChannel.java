/*
 * Binder interface whose DESCRIPTOR is built when the class loads, by replacing each '$' in the
 * literal with '.'.
 */
package sidechannel;

import android.os.IInterface;

public interface INotificationSideChannel extends IInterface {
    public static final String DESCRIPTOR = "android$support$v4$app$INotificationSideChannel".replace('$', '.');
}
