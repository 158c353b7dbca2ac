/*
 * Iterates an AbstractHashMap, returning each entry that the inherited advance step yields.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.Map;

public class EntryIterator extends ElementIterator implements Iterator {

  protected EntryIterator(AbstractHashMap map) {
    super(map);
  } // EntryIterator

  public Map.Entry next() {
    return advance();
  } // next

}
