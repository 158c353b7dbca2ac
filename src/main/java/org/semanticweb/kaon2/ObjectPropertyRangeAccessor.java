package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.ObjectPropertyRange;

final class ObjectPropertyRangeAccessor extends AxiomAccessor {
  final AxiomCollector collector;
  ObjectPropertyRangeAccessor(AxiomCollector axiomCollector, String s) {
    super(s);
    collector = axiomCollector;
  }
  @Override
  public Object getKey(Axiom axiom) {
    return ((ObjectPropertyRange) axiom).getObjectProperty();
  } // getKey
}
