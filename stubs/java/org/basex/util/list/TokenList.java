// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.util.list;

import java.util.ArrayList;
import java.util.List;

import org.basex.util.Token;

/**
 * List of tokens.
 */
public final class TokenList {
  /** Tokens. */
  private final List<byte[]> list = new ArrayList<>();

  /**
   * Adds a string as token.
   * @param string string
   */
  public void add(final String string) {
    list.add(Token.token(string));
  }

  /**
   * Returns the tokens added since the last call, and empties the list.
   * @return tokens
   */
  public byte[][] next() {
    final byte[][] tokens = list.toArray(new byte[0][]);
    list.clear();
    return tokens;
  }
}
