/*
 * An empty final class; it declares no fields or methods.
 */
package app.social3;

public final class SocialUtils {
}
