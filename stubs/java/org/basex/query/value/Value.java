// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value;

/**
 * Value returned by an XQuery function: an item or a sequence.
 */
public abstract class Value {
  /**
   * Returns the value as Java object.
   * @return Java object (by default, the text of the value)
   */
  public Object toJava() {
    return toString();
  }

  /**
   * Returns the text of the value; items of a sequence are separated by newlines.
   * @return text
   */
  @Override
  public abstract String toString();
}
