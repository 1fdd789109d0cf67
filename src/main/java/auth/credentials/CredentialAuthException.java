/*
 * AuthException with mutable fields for an attached credential and pending email, set after
 * construction.
 */
package auth.credentials;

public final class CredentialAuthException extends AuthException
{
  public SignInResult credential;

  public String pendingEmail;

  public CredentialAuthException(String code, String message)
  {
    super(code, message);
  }
}
