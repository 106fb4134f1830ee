// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io.in;

import java.io.BufferedInputStream;
import java.io.IOException;

import org.basex.io.IO;

/**
 * Buffered input stream.
 */
public final class BufferInput extends BufferedInputStream {
  /**
   * Constructor.
   * @param input input
   * @throws IOException I/O exception
   */
  public BufferInput(final IO input) throws IOException {
    super(input.inputStream());
  }
}
