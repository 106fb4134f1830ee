// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io;

import java.io.InputStream;

import org.basex.io.in.ArrayInput;

/**
 * Input from bytes in memory.
 */
public final class IOContent extends IO {
  /** Content. */
  private final byte[] content;

  /**
   * Constructor.
   * @param content content
   */
  public IOContent(final byte[] content) {
    this(content, "");
  }

  /**
   * Constructor.
   * @param content content
   * @param name name
   */
  public IOContent(final byte[] content, final String name) {
    super(name);
    this.content = content;
  }

  @Override
  public InputStream inputStream() {
    return new ArrayInput(content);
  }
}
