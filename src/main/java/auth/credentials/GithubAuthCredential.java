/*
 * GitHub sign-in credential wrapping one access token, reporting provider "github.com" and writing
 * the token as parcel field 1. The copy method builds a new instance from the same token.
 */
package auth.credentials;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.SafeParcelWriter;

public final class GithubAuthCredential extends SignInResult
{
  @NonNull
  public static final Parcelable.Creator<GithubAuthCredential> CREATOR = new u4.ParcelCreator(6);
  public final String accessToken;

  public GithubAuthCredential(String accessToken)
  {
    // Construction fails on a null or empty token, including when called from copy.
    this.accessToken = Preconditions.checkNotEmpty(accessToken);
  }

  @NonNull
  @Override
  public final String getProvider() {
    return "github.com";
  }

  @Override
  public final SignInResult copy() {
    return new GithubAuthCredential(this.accessToken);
  }

  @Override
  public final void writeToParcel(Parcel parcel, int flags) {
    int i = SafeParcelWriter.beginObjectHeader(parcel);
    SafeParcelWriter.writeString(parcel, 1, this.accessToken, false);
    SafeParcelWriter.finishObjectHeader(parcel, i);
  }
}
