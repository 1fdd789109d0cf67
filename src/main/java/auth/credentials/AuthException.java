/*
 * Base exception pairing a message with an error code; construction rejects a null or empty code.
 */
package auth.credentials;

import com.google.android.gms.common.internal.Preconditions;

public class AuthException extends k9.FirebaseException
{

  public final String code;

  public AuthException(String code, String message)
  {
    super(message);
    this.code = Preconditions.checkNotEmpty(code);
  }
}
