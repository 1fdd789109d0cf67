/*
 * Interface declaring no methods, so any class may implement it freely.
 */
package app.ui;

public interface ShotCounter {
}
