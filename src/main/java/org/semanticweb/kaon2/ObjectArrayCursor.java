/*
 * Cursor that holds a single fixed-size row buffer and yields no rows: it reports itself after the
 * last row with a count of zero, and open, next and close do nothing.
 */
package org.semanticweb.kaon2;

public class ObjectArrayCursor implements Cursor2 {
  protected final Object[] values;

  public ObjectArrayCursor(int size)
  {
    this.values = new Object[size];
  }

  public int size()
  {
    return this.values.length;
  }

  public void open()
  {
  }

  public void close() {
  }

  /**
   * Returns the live array, so callers writing into it change the cursor's row.
   */
  public Object[] getRow() {
    return this.values;
  }

  public boolean isAfterLast()
  {
    return true;
  }

  public void next() {
  }

  public int getCount() {
    return 0;
  }

  /**
   * A non-null visitor yields a VisitingObjectArray of the same size instead.
   */
  public static ObjectArrayCursor create(RuleVisitor visitor, int size) {
    if (visitor == null) {
      return new ObjectArrayCursor(size);
    }

    return new VisitingObjectArray(visitor, size);
  }
}
