// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io;

import java.io.IOException;
import java.io.InputStream;

/**
 * Input source.
 */
public abstract class IO {
  /** Name. */
  private final String name;

  /**
   * Constructor.
   * @param name name
   */
  IO(final String name) {
    this.name = name;
  }

  /**
   * Returns the name.
   * @return name
   */
  public final String name() {
    return name;
  }

  /**
   * Opens the input.
   * @return input stream
   * @throws IOException I/O exception
   */
  public abstract InputStream inputStream() throws IOException;
}
