// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io.out;

import java.io.BufferedOutputStream;
import java.io.IOException;

import org.basex.io.IOFile;

/**
 * Buffered output stream into a file.
 */
public final class BufferOutput extends BufferedOutputStream {
  /**
   * Constructor.
   * @param file file
   * @throws IOException I/O exception
   */
  public BufferOutput(final IOFile file) throws IOException {
    super(file.outputStream());
  }
}
