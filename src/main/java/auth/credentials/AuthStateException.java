/*
 * Final AuthException subtype that only forwards code and message upward.
 */
package auth.credentials;

public final class AuthStateException extends AuthException
{
  public AuthStateException(String code, String message)
  {
    super(code, message);
  }
}
