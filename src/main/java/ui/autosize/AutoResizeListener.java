/*
 * Declares an empty interface with no members.
 */
package ui.autosize;

public interface AutoResizeListener {
}
