/*
 * An abstract Sink with no members of its own, so concrete subclasses implement every Sink method.
 */
package io.buffer;

public abstract class ForwardingSink implements Sink {
}
