// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.core;

/**
 * Database context.
 */
public final class Context {
  /** Static options. */
  public final StaticOptions soptions = new StaticOptions();
}
