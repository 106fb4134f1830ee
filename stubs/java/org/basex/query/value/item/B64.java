// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import java.util.Base64;

/**
 * Base64 binary item.
 */
public final class B64 extends Bin {
  /**
   * Constructor.
   * @param data bytes
   */
  private B64(final byte[] data) {
    super(data);
  }

  /**
   * Returns a base64 item.
   * @param data bytes
   * @return item
   */
  public static B64 get(final byte[] data) {
    return new B64(data);
  }

  @Override
  public String toString() {
    return Base64.getEncoder().encodeToString(data);
  }
}
