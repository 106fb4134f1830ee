// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import org.basex.query.value.Value;

/**
 * Boolean item.
 */
public final class Bln extends Value {
  /** Boolean. */
  private final boolean value;

  /**
   * Constructor.
   * @param value boolean
   */
  private Bln(final boolean value) {
    this.value = value;
  }

  /**
   * Returns a boolean item.
   * @param value boolean
   * @return item
   */
  public static Bln get(final boolean value) {
    return new Bln(value);
  }

  @Override
  public Boolean toJava() {
    return value;
  }

  @Override
  public String toString() {
    return Boolean.toString(value);
  }
}
