// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import org.basex.query.value.Value;

/**
 * String item.
 */
public final class Str extends Value {
  /** String. */
  private final String value;

  /**
   * Constructor.
   * @param value string
   */
  private Str(final String value) {
    this.value = value;
  }

  /**
   * Returns a string item.
   * @param value string
   * @return item
   */
  public static Str get(final String value) {
    return new Str(value);
  }

  /**
   * Returns the string.
   * @return string
   */
  public String string() {
    return value;
  }

  @Override
  public String toJava() {
    return value;
  }

  @Override
  public String toString() {
    return value;
  }
}
