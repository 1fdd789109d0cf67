package app.rentatec;

import java.io.IOException;

/**
 * Chainable writer for a string or a flag; each write may throw IOException.
 */
public interface TypedWriter {
  TypedWriter writeString(String str) throws IOException;

  TypedWriter writeFlag(boolean z) throws IOException;
}
