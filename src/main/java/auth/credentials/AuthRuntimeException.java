/*
 * Non-final AuthException subtype that others extend; it adds no state.
 */
package auth.credentials;

public class AuthRuntimeException extends AuthException
{
  public AuthRuntimeException(String code, String message)
  {
    super(code, message);
  }
}
