/*
 * Phone sign-in credential that is valid when it has either a session and SMS code or a temporary
 * proof and phone number. It reports provider "phone", copies through clone, and writes a safe
 * parcel with field ids 1, 2, 4, 5 and 6.
 */
package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class PhoneAuthCredential extends SignInResult
  implements Cloneable
{
  @NonNull
  public static final Parcelable.Creator<PhoneAuthCredential> CREATOR = new u4.ParcelCreator(9);
  public final String sessionInfo;
  public final String smsCode;
  public final String temporaryProof;
  public boolean verified;
  public final String phoneNumber;

  public PhoneAuthCredential(boolean verified, String sessionInfo, String smsCode, String temporaryProof, String phoneNumber)
  {
    // Because && binds tighter than ||, this reads as (sessionInfo and smsCode) or (temporaryProof
    // and phoneNumber); for example, smsCode plus phoneNumber alone fails with
    // IllegalArgumentException.
    Preconditions.checkArgument((!TextUtils.isEmpty(sessionInfo)) && (!TextUtils.isEmpty(smsCode)) || ((!TextUtils.isEmpty(temporaryProof))

            && (!TextUtils.isEmpty(phoneNumber))), "Cannot create PhoneAuthCredential without either sessionInfo + smsCode or temporary proof + phoneNumber.");

    this.sessionInfo = sessionInfo;
    this.smsCode = smsCode;
    this.temporaryProof = temporaryProof;
    this.verified = verified;
    this.phoneNumber = phoneNumber;
  }

  @NonNull
  @Override
  public final String getProvider() {
    return "phone";
  }

  @Override
  public final SignInResult copy() {
    // The clone method builds a fresh instance through the constructor, so this cast always holds
    // and the copy is revalidated.
    return (PhoneAuthCredential)clone();
  }

  @NonNull
  @Override
  public final Object clone() {
    return new PhoneAuthCredential(this.verified, this.sessionInfo, this.smsCode, this.temporaryProof, this.phoneNumber);
  }
  @Override // android.os.Parcelable
  public final void writeToParcel(Parcel parcel, int i) {
    int beginObjectHeader = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, this.sessionInfo, false);
    SafeParcelWriter.writeString(parcel, 2, this.smsCode, false);
    // Id 3 is not written, and a reader must follow this same numbering.
    SafeParcelWriter.writeString(parcel, 4, this.temporaryProof, false);
    SafeParcelWriter.writeBoolean(parcel, 5, this.verified);
    SafeParcelWriter.writeString(parcel, 6, this.phoneNumber, false);
    SafeParcelWriter.finishObjectHeader(parcel, beginObjectHeader);
  }
}
