package io.buffer;

import java.io.Closeable;
import java.io.Flushable;

/**
 * Receives a stream of bytes.
 */
public interface Sink extends Closeable, Flushable {
  /**
   * Declares no checked exception, unlike the inherited Closeable contract.
   */
  void write(CommentAdapter source, long byteCount);

  /**
   * Redeclared without a throws clause, so callers need not catch IOException.
   */
  @Override void flush();

  /**
   * Returns the timeout for this sink.
   */
  Transformer timeout();

  /**
   * Also narrowed, so closing this sink throws no checked IOException.
   */
  @Override void close();
}
