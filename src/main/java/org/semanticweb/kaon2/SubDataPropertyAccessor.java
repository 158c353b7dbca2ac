/*
 * Extracts the sub data property of SubDataPropertyOf axioms for the owning AxiomAccessors.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

final class SubDataPropertyAccessor extends AxiomAccessor {
  final AxiomAccessors collector;
  SubDataPropertyAccessor(AxiomAccessors axiomCollector, String s) {
    super(s);
    collector = axiomCollector;
  }
  @Override
  public Object extract(Axiom axiom) {
    // The cast throws ClassCastException for any other axiom type.
    return ((SubDataPropertyOf) axiom).getSubDataProperty();
  } // extract
}
