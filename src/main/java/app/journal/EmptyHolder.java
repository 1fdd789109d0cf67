/*
 * Final class that declares no fields, constructors or methods.
 */
package app.journal;

public final class EmptyHolder {
}
