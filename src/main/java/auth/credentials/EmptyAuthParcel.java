/*
 * Safe-parcelable with no fields whose writeToParcel opens an object header and closes it at once,
 * so the parcel holds an empty object.
 */
package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class EmptyAuthParcel extends AbstractSafeParcelable
{
  @NonNull
  public static final Parcelable.Creator<EmptyAuthParcel> CREATOR = new u4.ParcelCreator(16);

  @Override // android.os.Parcelable
  public final void writeToParcel(Parcel parcel, int i) {
    SafeParcelWriter.finishObjectHeader(parcel, SafeParcelWriter.beginObjectHeader(parcel));
  }
}
