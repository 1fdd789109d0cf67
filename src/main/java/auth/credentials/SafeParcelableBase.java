/*
 * Empty abstract base over AbstractSafeParcelable that adds no members.
 */
package auth.credentials;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;

public abstract class SafeParcelableBase extends AbstractSafeParcelable
{
}
