/*
 * Empty abstract subtype of SignInResult that adds no members of its own.
 */
package auth.credentials;

public abstract class AuthCredentialBase extends SignInResult
{
}
