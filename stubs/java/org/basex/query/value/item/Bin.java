// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import java.io.InputStream;

import org.basex.io.in.ArrayInput;
import org.basex.query.value.Value;

/**
 * Binary item.
 */
public abstract class Bin extends Value {
  /** Bytes. */
  protected final byte[] data;

  /**
   * Constructor.
   * @param data bytes
   */
  protected Bin(final byte[] data) {
    this.data = data;
  }

  /**
   * Returns the bytes as input stream.
   * @param info input info (not used by this stand-in)
   * @return input stream
   */
  public final InputStream input(final Object info) {
    return new ArrayInput(data);
  }
}
