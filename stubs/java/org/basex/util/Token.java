// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.util;

import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Conversions between strings and tokens (UTF-8 bytes).
 */
public final class Token {
  /** Hidden constructor. */
  private Token() { }

  /**
   * Returns the UTF-8 bytes of a string.
   * @param string string
   * @return token
   */
  public static byte[] token(final String string) {
    return string.getBytes(StandardCharsets.UTF_8);
  }

  /**
   * Returns the string of a token.
   * @param token token
   * @return string
   */
  public static String string(final byte[] token) {
    return new String(token, StandardCharsets.UTF_8);
  }

  /**
   * Encodes a string.
   * @param text text
   * @param encoding encoding ({@code null}: UTF-8)
   * @return bytes
   * @throws CharacterCodingException the text cannot be encoded
   */
  public static byte[] encode(final String text, final String encoding)
      throws CharacterCodingException {
    final Charset cs = encoding != null ? Charset.forName(encoding) : StandardCharsets.UTF_8;
    final ByteBuffer bb = cs.newEncoder().encode(CharBuffer.wrap(text));
    return Arrays.copyOf(bb.array(), bb.limit());
  }
}
