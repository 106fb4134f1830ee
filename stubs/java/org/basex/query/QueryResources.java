// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Resources of a query.
 */
public final class QueryResources {
  /** Resources, one per class. */
  private final Map<Class<?>, QueryResource> resources = new LinkedHashMap<>();

  /**
   * Returns the resource of the specified class, created the first time it is requested.
   * @param <R> resource type
   * @param type class with a constructor without arguments
   * @return resource
   */
  public synchronized <R extends QueryResource> R index(final Class<R> type) {
    return type.cast(resources.computeIfAbsent(type, t -> {
      try {
        return type.getDeclaredConstructor().newInstance();
      } catch(final ReflectiveOperationException ex) {
        throw new IllegalStateException(ex);
      }
    }));
  }

  /**
   * Closes all resources.
   */
  synchronized void close() {
    resources.values().forEach(QueryResource::close);
    resources.clear();
  }
}
