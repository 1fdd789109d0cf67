/*
 * Empty interface with no members for implementers to provide.
 */
package app.login;

public interface SearchCallbacks {
}
