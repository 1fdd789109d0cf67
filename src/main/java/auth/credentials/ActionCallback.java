/*
 * Routes status and response callbacks to a FirebaseAuth instance, with the mode fixed at
 * construction picking the behaviour: 0 takes one branch and any other value takes the default. A
 * status whose code is in a fixed set calls the auth instance's g(). Both modes pass responses to
 * FirebaseAuth.l with both flags true, but mode 0 first checks for nulls and stores the response
 * on the user, cast to AccountInfo.
 */
package auth.credentials;

import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.internal.firebase_auth_api.zzagw;
import com.google.firebase.auth.FirebaseAuth;

public final class ActionCallback
  implements x9.AuthCallback, x9.TaskCallback
{
  public final int mode;
  public final FirebaseAuth auth;

  public ActionCallback(FirebaseAuth auth, int mode)
  {
    this.mode = mode;
    this.auth = auth;
  }

  // Mode 0 additionally reacts to status code 17091
  @Override
  public final void onStatus(Status status)
  {
    switch (this.mode) {
    default:
      int i = status.getStatusCode();
      if ((i == 17011) || (i == 17021) || (i == 17005))
        this.auth.g();
      break;
    case 0:
      if ((status.getStatusCode() == 17011) || (status.getStatusCode() == 17021) || (status.getStatusCode() == 17005) || (status.getStatusCode() == 17091))
        this.auth.g();
    }
  }

  @Override
  public final void handleResponse(zzagw response, AuthUser user)
  {
    switch (this.mode) {
    default:
      FirebaseAuth.l(this.auth, user, response, true, true);
      break;
    case 0:
      Preconditions.checkNotNull(response);
      Preconditions.checkNotNull(user);
      ((x9.AccountInfo)user).tokenResponse = Preconditions.checkNotNull(response);
      FirebaseAuth.l(this.auth, user, response, true, true);
    }
  }
}
