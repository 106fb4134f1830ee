// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.seq;

import org.basex.query.value.Value;
import org.basex.query.value.ValueBuilder;
import org.basex.query.value.item.Str;
import org.basex.util.Token;

/**
 * Sequence of strings.
 */
public final class StrSeq {
  /** Hidden constructor. */
  private StrSeq() { }

  /**
   * Returns a sequence of strings.
   * @param tokens UTF-8 tokens
   * @return sequence
   */
  public static Value get(final byte[][] tokens) {
    final ValueBuilder vb = new ValueBuilder(null);
    for(final byte[] token : tokens) vb.add(Str.get(Token.string(token)));
    return vb.value();
  }
}
