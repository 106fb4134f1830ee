// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query;

/**
 * Java module whose public methods are XQuery functions.
 */
public abstract class QueryModule {
  /** Query context, set by the host before a function is called. */
  public QueryContext queryContext;
}
