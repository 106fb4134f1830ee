// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io.out;

import java.io.ByteArrayOutputStream;

/**
 * Output stream into memory.
 */
public final class ArrayOutput extends ByteArrayOutputStream {
  /**
   * Returns the written bytes.
   * @return bytes
   */
  public byte[] finish() {
    return toByteArray();
  }
}
