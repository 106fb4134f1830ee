// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.core;

/**
 * Options of a query, passed on to the XML parser.
 */
public final class MainOptions {
}
