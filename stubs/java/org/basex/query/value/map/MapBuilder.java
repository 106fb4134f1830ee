// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value.map;

import java.util.LinkedHashMap;
import java.util.Map;

import org.basex.query.value.Value;
import org.basex.query.value.item.Str;

/**
 * Builder for maps.
 */
public final class MapBuilder {
  /** Entries in insertion order. */
  private final Map<String, Value> map = new LinkedHashMap<>();

  /**
   * Adds a string entry.
   * @param key key
   * @param value string
   * @return self reference
   */
  public MapBuilder put(final String key, final String value) {
    return put(key, Str.get(value));
  }

  /**
   * Adds an entry.
   * @param key key
   * @param value value
   * @return self reference
   */
  public MapBuilder put(final String key, final Value value) {
    map.put(key, value);
    return this;
  }

  /**
   * Returns the map.
   * @return map
   */
  public XQMap map() {
    return new XQMap(new LinkedHashMap<>(map));
  }
}
