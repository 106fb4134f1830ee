// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.item;

import org.basex.util.Token;

/**
 * QName, here the code of an error.
 */
public final class QNm {
  /** Prefix. */
  private final byte[] prefix;
  /** Local name. */
  private final String local;
  /** Namespace URI. */
  private final byte[] uri;

  /**
   * Constructor.
   * @param prefix prefix
   * @param local local name
   * @param uri namespace URI
   */
  public QNm(final byte[] prefix, final String local, final byte[] uri) {
    this.prefix = prefix;
    this.local = local;
    this.uri = uri;
  }

  /**
   * Returns the namespace URI.
   * @return URI
   */
  public String uri() {
    return Token.string(uri);
  }

  @Override
  public String toString() {
    return Token.string(prefix) + ':' + local;
  }
}
