// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.io.in;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.CodingErrorAction;
import java.nio.charset.StandardCharsets;

import org.basex.io.IO;

/**
 * Text input.
 */
public final class TextInput implements AutoCloseable {
  /** Input. */
  private final IO input;
  /** Encoding ({@code null}: detected). */
  private final String encoding;
  /** Replace invalid input instead of raising an error. */
  private boolean fallback = true;

  /**
   * Constructor.
   * @param input input
   * @param encoding encoding ({@code null}: detected from a byte-order mark, else UTF-8)
   */
  public TextInput(final IO input, final String encoding) {
    this.input = input;
    this.encoding = encoding;
  }

  /**
   * Sets whether invalid input is replaced.
   * @param flag flag
   * @return self reference
   */
  public TextInput fallback(final boolean flag) {
    fallback = flag;
    return this;
  }

  /**
   * Returns the decoded text.
   * @return text
   * @throws IOException I/O exception, or invalid input without fallback
   */
  public String content() throws IOException {
    final byte[] bytes;
    try(InputStream in = input.inputStream()) {
      bytes = in.readAllBytes();
    }
    final int n = bytes.length, b0 = n > 1 ? bytes[0] & 0xFF : 0, b1 = n > 1 ? bytes[1] & 0xFF : 0;
    Charset cs = encoding != null ? Charset.forName(encoding) : StandardCharsets.UTF_8;
    int skip = 0;
    if(encoding == null) {
      // the UTF-16 decoder reads the byte order from the mark; a UTF-8 mark is skipped
      if(b0 == 0xFE && b1 == 0xFF || b0 == 0xFF && b1 == 0xFE) cs = StandardCharsets.UTF_16;
      else if(b0 == 0xEF && b1 == 0xBB && n > 2 && (bytes[2] & 0xFF) == 0xBF) skip = 3;
    }
    final CodingErrorAction action = fallback ? CodingErrorAction.REPLACE :
      CodingErrorAction.REPORT;
    try {
      return cs.newDecoder().onMalformedInput(action).onUnmappableCharacter(action).
          decode(ByteBuffer.wrap(bytes, skip, n - skip)).toString();
    } catch(final CharacterCodingException ex) {
      throw new IOException("Invalid " + cs + " input.", ex);
    }
  }

  @Override
  public void close() {
  }
}
