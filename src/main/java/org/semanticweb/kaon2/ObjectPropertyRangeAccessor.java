/*
 * Accessor whose extract returns the range of an axiom; the unchecked cast throws
 * ClassCastException for any axiom that is not an ObjectPropertyRange.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;

final class ObjectPropertyRangeAccessor extends AxiomAccessor {
  final AxiomAccessors collector;
  ObjectPropertyRangeAccessor(AxiomAccessors axiomCollector, String s) {
    super(s);
    collector = axiomCollector;
  }
  @Override
  public Object extract(Axiom axiom) {
    return ((ObjectPropertyRange) axiom).getRange();
  } // extract
}
