package io.buffer;

import java.io.Closeable;

/**
 * Supplies a stream of bytes.
 */
public interface Source extends Closeable {
  /**
   * Declares no IOException, but the inherited close still throws it.
   */
  long read(CommentAdapter sink, long byteCount);

  /**
   * Returns the timeout for this source.
   */
  Transformer timeout();
}
