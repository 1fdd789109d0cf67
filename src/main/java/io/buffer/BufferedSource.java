package io.buffer;

import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

/**
 * A source that keeps a buffer internally.
 */
public interface BufferedSource extends Source, ReadableByteChannel {
  /**
   * Returns this source's internal buffer.
   */
  CommentAdapter buffer();

  long readAll(BufferedSink2 sink);

  /**
   * Returns true if the bytes at {@code offset} in this source equal {@code bytes}.
   */
  boolean rangeEquals(long offset, ByteString bytes);
  String readString(Charset charset);
  /**
   * Callers must check the boolean result.
   */
  boolean request(long byteCount);

  /**
   * The options are passed as one SegmentList, not as separate arrays.
   */
  int select(SegmentList bytes);
}
