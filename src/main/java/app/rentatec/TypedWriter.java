/*
 * Chainable writer for a string or a flag; either call may throw IOException.
 */
package app.rentatec;

import java.io.IOException;

public interface TypedWriter {
  TypedWriter writeString(String value) throws IOException;

  TypedWriter writeFlag(boolean value) throws IOException;
}
