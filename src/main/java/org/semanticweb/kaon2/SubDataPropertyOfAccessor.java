package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.SubDataPropertyOf;

final class SubDataPropertyOfAccessor extends AxiomAccessor {
  final AxiomCollector collector;
  SubDataPropertyOfAccessor(AxiomCollector axiomCollector, String s) {
    super(s);
    collector = axiomCollector;
  }
  @Override
  public Object getKey(Axiom axiom) {
    return ((SubDataPropertyOf) axiom).getSubDataProperty();
  } // getKey
}
