/*
 * Declares an interface with no members of its own.
 */
package app.ui;

public interface SettingsHost {
}
