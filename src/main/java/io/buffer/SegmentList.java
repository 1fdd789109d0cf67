/*
 * Presents an array of ByteStrings as a RandomAccess list: a() reports segments.length, get
 * indexes segments directly, and directory is only stored. contains, indexOf and lastIndexOf turn
 * away non-ByteString arguments before handing the rest to the superclass.
 */
package io.buffer;

import java.util.RandomAccess;

import Qc.c_2;

/**
 * A random-access list of {@link ByteString}s.
 */
public final class SegmentList extends c_2 implements RandomAccess {
  /** The segments; each element holds a segment's bytes. */
  public final ByteString[] segments;
  public final int[] directory;

  public SegmentList(ByteString[] segments, int[] directory) {
    super(0);
    this.segments = segments;
    this.directory = directory;
  }

  public static final int DEFAULT_OFFSET = 0;

  /** Returns the number of segments. */
  @Override
  public final int a() {
    return segments.length;
  }

  @Override
  public final boolean contains(Object o) {
    // null and every non-ByteString give false here, and -1 in indexOf and lastIndexOf, without
    // asking the superclass.
    if (!(o instanceof ByteString)) {
      return false;
    }
    return super.contains((ByteString) o);
  }

  @Override
  public final Object get(int i) {
    // An index outside 0 to segments.length - 1 throws ArrayIndexOutOfBoundsException.
    return segments[i];
  }

  @Override
  public final int indexOf(Object o) {
    if (!(o instanceof ByteString)) {
      return -1;
    }
    return super.indexOf((ByteString) o);
  }

  @Override
  public final int lastIndexOf(Object o) {
    if (!(o instanceof ByteString)) {
      return -1;
    }
    return super.lastIndexOf((ByteString) o);
  }
}
