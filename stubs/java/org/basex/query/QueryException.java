// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query;

import org.basex.query.value.item.QNm;

/**
 * Error raised by a query.
 */
public final class QueryException extends Exception {
  /** Error code. */
  private final QNm code;

  /**
   * Constructor.
   * @param info input info (not used by this stand-in)
   * @param code error code
   * @param message message; each {@code %} is replaced by the next extension
   * @param ext extensions
   */
  public QueryException(final Object info, final QNm code, final String message,
      final Object... ext) {
    super(format(message, ext));
    this.code = code;
  }

  /**
   * Returns the error code.
   * @return code
   */
  public QNm code() {
    return code;
  }

  /**
   * Inserts the extensions into the message.
   * @param message message
   * @param ext extensions
   * @return message
   */
  private static String format(final String message, final Object... ext) {
    final StringBuilder sb = new StringBuilder();
    int e = 0;
    for(final char ch : message.toCharArray()) {
      if(ch == '%' && e < ext.length) sb.append(ext[e++]);
      else sb.append(ch);
    }
    return sb.toString();
  }
}
