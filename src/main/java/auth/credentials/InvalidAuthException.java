/*
 * AuthException subtype with no extra state beyond code and message.
 */
package auth.credentials;

public final class InvalidAuthException extends AuthException
{
  public InvalidAuthException(String code, String message)
  {
    super(code, message);
  }
}
