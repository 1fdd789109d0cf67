/*
 * Abstract parcelable user whose profile and provider details come from subclasses. Its two final
 * methods find the FirebaseAuth instance for the app tied to this user's context and delegate
 * getToken and linkWithCredential to it. Both cast this to AccountInfo, so a subclass that is not
 * one fails with ClassCastException.
 */
package auth.credentials;

import android.net.Uri;

import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.common.internal.safeparcel.AbstractSafeParcelable;
import com.google.android.gms.tasks.Task;
import com.google.firebase.auth.FirebaseAuth;

import java.util.ArrayList;

public abstract class AuthUser extends AbstractSafeParcelable
  implements Host
{
  public abstract x9.AccountInfo withProviderData(ArrayList providerData);


  public abstract void setProviderData(ArrayList providerData);

  public abstract Uri getPhotoUrl();

  public abstract String getProviderId();

  public final Task getToken()
  {
    return FirebaseAuth.getInstance(k9.AppFirestore.getInstance(((x9.AccountInfo)this).ctx)).j(this, false).continueWithTask(new W3.TaskContinuation(this, 23));
  }


  public final Task linkWithCredential(SignInResult credential) {
    Preconditions.checkNotNull(credential);
    return FirebaseAuth.getInstance(k9.AppFirestore.getInstance(((x9.AccountInfo)this).ctx)).i(this, credential);

   }

  public abstract boolean isAnonymous();
}
