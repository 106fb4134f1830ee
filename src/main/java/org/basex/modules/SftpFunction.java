package org.basex.modules;

/**
 * SFTP operation that may raise any exception.
 */
@FunctionalInterface
interface SftpFunction {
  /**
   * Executes the operation.
   * @throws Exception exception
   */
  void apply() throws Exception;
}
