/*
 * Holds the standard Base64 alphabet, ending in + and /, as the byte array ENCODE_MAP, built when
 * the class loads.
 */
package io.buffer;

import bytes.ByteStringFactory;

/** Base64 alphabets. */
public abstract class Base642 {
  public static final byte[] ENCODE_MAP = ByteStringFactory.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789+/").data;

  static {
    ByteStringFactory.encode("ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_");
  }
}
