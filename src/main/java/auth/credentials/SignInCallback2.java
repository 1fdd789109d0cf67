/*
 * Task callback that checks that the response and user are non-null, stores the response on the
 * user's AccountInfo, and then calls FirebaseAuth.l with flags true and false. The user must be an
 * AccountInfo, or the cast fails.
 */
package auth.credentials;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.firebase.auth.FirebaseAuth;

public final class SignInCallback2
  implements x9.TaskCallback
{
  public final FirebaseAuth auth;

  public SignInCallback2(FirebaseAuth auth)
  {
    this.auth = auth;
  }
 
  @Override
  public final void handleResponse(zzagw response, AuthUser user)
  {
    Preconditions.checkNotNull(response);
    Preconditions.checkNotNull(user);
    ((x9.AccountInfo)user).tokenResponse = Preconditions.checkNotNull(response);
    FirebaseAuth.l(this.auth, user, response, true, false);
  }
}
