/*
 * Facebook sign-in credential holding a single access token, reporting provider "facebook.com" and
 * parceling the token as field 1. The copy method returns a new instance with the same token.
 */
package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class FacebookAuthCredential extends SignInResult
{
  @NonNull
  public static final Parcelable.Creator<FacebookAuthCredential> CREATOR = new u4.ParcelCreator(19);
  public final String accessToken;

  public FacebookAuthCredential(String accessToken)
  {
    // A null or empty token is rejected here, and copy passes through this check again.
    this.accessToken = Preconditions.checkNotEmpty(accessToken);
  }

  @NonNull
  @Override
  public final String getProvider() {
    return "facebook.com";
  }

  @Override
  public final SignInResult copy() {
    return new FacebookAuthCredential(this.accessToken);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int i = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, this.accessToken, false);
    SafeParcelWriter.finishObjectHeader(parcel, i);
  }
}
