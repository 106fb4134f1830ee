// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query;

/**
 * Resource that lives as long as a query.
 */
public interface QueryResource {
  /**
   * Closes the resource when the query ends.
   */
  void close();
}
