package io.buffer;

import java.nio.channels.WritableByteChannel;

/**
 * A sink that keeps a buffer internally.
 */
public interface BufferedSink2 extends Sink, WritableByteChannel {
  /**
   * Returns this sink's internal buffer.
   */
  CommentAdapter buffer();

  /**
   * Write methods return a BufferedSink2, so calls can be chained.
   */
  BufferedSink2 writeUtf8(String string);

  BufferedSink2 writeBytes(byte[] source);

  /**
   * The offset comes before the array, and no length is passed.
   */
  BufferedSink2 writeBytesSlice(int offset, byte[] source);

  long writeAll(Source source);

  BufferedSink2 writeByteString(ByteString byteString);

  BufferedSink2 writeByte(int b);
  BufferedSink2 writeDecimal(long v);
}
