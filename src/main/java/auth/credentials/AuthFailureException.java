/*
 * AuthException subtype with no extra state beyond code and message.
 */
package auth.credentials;

public final class AuthFailureException extends AuthException
{
  public AuthFailureException(String code, String message)
  {
    super(code, message);
  }
}
