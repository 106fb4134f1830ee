// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;

/**
 * Local file.
 */
public final class IOFile extends IO {
  /**
   * Constructor.
   * @param path file path
   */
  public IOFile(final String path) {
    super(path);
  }

  @Override
  public InputStream inputStream() throws IOException {
    return Files.newInputStream(Path.of(name()));
  }

  /**
   * Opens the file for writing; an existing file is overwritten.
   * @return output stream
   * @throws IOException I/O exception
   */
  public OutputStream outputStream() throws IOException {
    return Files.newOutputStream(Path.of(name()));
  }
}
