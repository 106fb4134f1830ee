// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import org.basex.query.value.Value;

/**
 * Integer item.
 */
public final class Itr extends Value {
  /** Integer. */
  private final long value;

  /**
   * Constructor.
   * @param value integer
   */
  private Itr(final long value) {
    this.value = value;
  }

  /**
   * Returns an integer item.
   * @param value integer
   * @return item
   */
  public static Itr get(final long value) {
    return new Itr(value);
  }

  /**
   * Returns the integer.
   * @return integer
   */
  public long itr() {
    return value;
  }

  @Override
  public Long toJava() {
    return value;
  }

  @Override
  public String toString() {
    return Long.toString(value);
  }
}
