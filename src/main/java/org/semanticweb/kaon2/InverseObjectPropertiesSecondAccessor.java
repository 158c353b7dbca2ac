/*
 * Reads the second property of an InverseObjectProperties axiom; the axiom passed to extract must
 * be of that type, or the cast fails.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.owl.axioms.InverseObjectProperties;

final class InverseObjectPropertiesSecondAccessor extends AxiomAccessor {
	final AxiomAccessors outer;

	InverseObjectPropertiesSecondAccessor(AxiomAccessors accessors, String propertyName) {
		super(propertyName);
		outer = accessors;
	}

	@Override
	public Object extract(Axiom axiom) {
		return ((InverseObjectProperties) axiom).getSecond();
	}
}
