/*
 * Empty final class with no fields, methods or behaviour.
 */
package app.badges;

public final class BadgeDialogTag {
}
