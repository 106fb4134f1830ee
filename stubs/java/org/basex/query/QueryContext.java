// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query;

import java.io.Closeable;

import org.basex.core.Context;
import org.basex.core.MainOptions;
import org.basex.core.jobs.Job;
import org.basex.query.value.item.QNm;
import org.basex.util.Token;

/**
 * Context of a query, running as the job of the thread that creates it.
 * Closing it ends the query.
 */
public final class QueryContext extends Job implements Closeable {
  /** Database context. */
  public final Context context;
  /** Resources of the query. */
  public final QueryResources resources = new QueryResources();
  /** Options. */
  private final MainOptions options = new MainOptions();

  /**
   * Constructor.
   * @param context database context
   */
  public QueryContext(final Context context) {
    this.context = context;
  }

  /**
   * Returns the options of the query.
   * @return options
   */
  public MainOptions options() {
    return options;
  }

  /**
   * Raises an error if the query has been stopped.
   * @throws QueryException query exception
   */
  public void checkStop() throws QueryException {
    if(stopped()) throw new QueryException(null,
        new QNm(Token.token("query"), "stopped", Token.token("")), "Query was stopped.");
  }

  @Override
  public void close() {
    resources.close();
  }
}
