// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.util;

/**
 * Utility functions.
 */
public final class Util {
  /** Hidden constructor. */
  private Util() { }

  /**
   * Returns the message of an exception.
   * @param ex exception
   * @return message, or the exception's name if it has none
   */
  public static String message(final Exception ex) {
    final String message = ex.getMessage();
    return message == null || message.isEmpty() ? ex.getClass().getSimpleName() : message;
  }

  /**
   * Prints an exception that is only of interest when debugging, if the system property
   * {@code debug} is set.
   * @param th throwable
   */
  public static void debug(final Throwable th) {
    if(Boolean.getBoolean("debug")) th.printStackTrace();
  }
}
