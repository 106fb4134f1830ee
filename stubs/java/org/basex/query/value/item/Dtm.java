// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import java.time.Instant;

import org.basex.query.value.Value;

/**
 * Date and time item (xs:dateTime in UTC).
 */
public final class Dtm extends Value {
  /** Point in time. */
  private final Instant value;

  /**
   * Constructor.
   * @param value point in time
   */
  private Dtm(final Instant value) {
    this.value = value;
  }

  /**
   * Returns a date and time item.
   * @param ms milliseconds since 1970-01-01T00:00:00Z
   * @return item
   */
  public static Dtm get(final long ms) {
    return new Dtm(Instant.ofEpochMilli(ms));
  }

  @Override
  public String toString() {
    return value.toString();
  }
}
