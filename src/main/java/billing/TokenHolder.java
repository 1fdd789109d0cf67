/*
 * Copies the token string from a TokenSource into an immutable field.
 */
package billing;

import tokens.TokenSource;

/**
 * Holds a token.
 */
public final class TokenHolder {

    public final String token;

    public TokenHolder(TokenSource b) {
        token = b.token;
    }
}
