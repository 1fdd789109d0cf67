/*
 * IoBiConsumer subtype that adds no members of its own.
 */
package app.rentatec;

public interface ObjectConsumer extends IoBiConsumer {}
