// Stand-in for the XQuery host: only what the SFTP module calls.
package org.basex.query.value;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.basex.query.QueryContext;

/**
 * Builder for sequences.
 */
public final class ValueBuilder {
  /** Items. */
  private final List<Value> items = new ArrayList<>();

  /**
   * Constructor.
   * @param qc query context (not used by this stand-in)
   */
  public ValueBuilder(final QueryContext qc) {
  }

  /**
   * Adds a value.
   * @param value value
   * @return self reference
   */
  public ValueBuilder add(final Value value) {
    items.add(value);
    return this;
  }

  /**
   * Returns the sequence.
   * @return sequence
   */
  public Value value() {
    final List<Value> list = List.copyOf(items);
    return new Value() {
      @Override
      public Object toJava() {
        return list.stream().map(Value::toJava).toList();
      }

      @Override
      public String toString() {
        return list.stream().map(Value::toString).collect(Collectors.joining("\n"));
      }
    };
  }
}
