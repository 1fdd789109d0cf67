/*
 * Thin AuthException subtype passing code and message straight to its parent.
 */
package auth.credentials;

public final class AuthCodeException extends AuthException
{
  public AuthCodeException(String code, String message)
  {
    super(code, message);
  }
}
