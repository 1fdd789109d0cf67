/*
 * Interface declaring no methods; implementing it requires nothing further.
 */
package app.ui;

public interface ShotObserver {
}
