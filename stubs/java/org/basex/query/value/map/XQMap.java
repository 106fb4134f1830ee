// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.map;

import java.util.LinkedHashMap;
import java.util.Map;

import org.basex.query.value.Value;

/**
 * Map with string keys.
 */
public final class XQMap extends Value {
  /** Entries. */
  private final Map<String, Value> map;

  /**
   * Constructor.
   * @param map entries
   */
  XQMap(final Map<String, Value> map) {
    this.map = map;
  }

  /**
   * Returns an empty map.
   * @return map
   */
  public static XQMap empty() {
    return new XQMap(Map.of());
  }

  @Override
  public Map<Object, Object> toJava() {
    final Map<Object, Object> java = new LinkedHashMap<>();
    map.forEach((key, value) -> java.put(key, value.toJava()));
    return java;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("{");
    map.forEach((key, value) -> sb.append(sb.length() > 1 ? ", " : "").append(key).append(": ")
        .append(value));
    return sb.append('}').toString();
  }
}
