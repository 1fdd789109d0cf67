/*
 * Empty event type that ClickHandler posts on the bus for any type other than 0.
 */
package app.editor;

public final class CloseEvent {
}
