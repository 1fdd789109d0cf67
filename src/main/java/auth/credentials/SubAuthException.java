/*
 * Final subtype of AuthRuntimeException that only forwards code and message.
 */
package auth.credentials;

public final class SubAuthException extends AuthRuntimeException
{
  public SubAuthException(String code, String message)
  {
    super(code, message);
  }
}
