// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.core;

/**
 * Static options, read from the Java system properties of the same name.
 */
public final class StaticOptions {
  /** Proxy host ("" for a direct connection). */
  public static final Option<String> PROXYHOST = new Option<>("PROXYHOST", "");
  /** Proxy port. */
  public static final Option<Integer> PROXYPORT = new Option<>("PROXYPORT", 0);

  /**
   * Option.
   * @param <T> value type
   * @param name name of the system property
   * @param value default value
   */
  public record Option<T>(String name, T value) { }

  /**
   * Returns the value of an option.
   * @param <T> value type
   * @param option option
   * @return system property, or the default value if it is unset
   */
  @SuppressWarnings("unchecked")
  public <T> T get(final Option<T> option) {
    final String value = System.getProperty(option.name());
    if(value == null) return option.value();
    return (T) (option.value() instanceof Integer ? Integer.valueOf(value) : value);
  }
}
