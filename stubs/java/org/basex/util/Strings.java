// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.util;

import java.nio.charset.Charset;
import java.util.Arrays;

/**
 * String functions.
 */
public final class Strings {
  /** Hidden constructor. */
  private Strings() { }

  /**
   * Checks if a string equals one of the others.
   * @param string string
   * @param strings others
   * @return result of check
   */
  public static boolean eq(final String string, final String... strings) {
    return Arrays.asList(strings).contains(string);
  }

  /**
   * Parses a decimal integer.
   * @param string string
   * @return integer, or a negative number if the string is no decimal integer
   */
  public static int toInt(final String string) {
    try {
      return Integer.parseInt(string);
    } catch(final NumberFormatException ex) {
      return -1;
    }
  }

  /**
   * Checks an encoding.
   * @param encoding encoding
   * @return error message, or {@code null} if the encoding is supported
   */
  public static String checkEncoding(final String encoding) {
    try {
      if(Charset.isSupported(encoding)) return null;
    } catch(final IllegalArgumentException ex) {
      Util.debug(ex);
    }
    return "Unknown encoding: " + encoding;
  }

  /**
   * Returns the canonical name of a supported encoding.
   * @param encoding encoding
   * @param utf16 not used by this stand-in
   * @return name
   */
  public static String normEncoding(final String encoding, final boolean utf16) {
    return Charset.forName(encoding).name();
  }
}
