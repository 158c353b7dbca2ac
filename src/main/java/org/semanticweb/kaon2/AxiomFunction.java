package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

/**
 * A function from axioms to axioms. {@link PreservedFormatting} applies it to an axiom before it looks the axiom
 * up, so that the axiom is found in the form in which its data store keeps it.
 */
public interface AxiomFunction {

    /**
     * @param axiom     an axiom, or null
     * @return          the transformed axiom; null for null
     */
    public Axiom transform(Axiom axiom);

}
