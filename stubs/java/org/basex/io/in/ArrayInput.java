// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io.in;

import java.io.ByteArrayInputStream;

/**
 * Input stream of bytes in memory.
 */
public final class ArrayInput extends ByteArrayInputStream {
  /**
   * Constructor.
   * @param bytes bytes
   */
  public ArrayInput(final byte[] bytes) {
    super(bytes);
  }
}
