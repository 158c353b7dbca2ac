package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;

/**
 * Reads one part of the axioms of one type. The store keeps that part of each axiom in a
 * column, and requests name the column by {@link #name}.
 */
public abstract class AxiomAccessor {
    /** The name under which requests refer to this part of the axioms. */
    public final String name;

    /**
     * The name cannot change after construction, so requests that refer to it stay valid.
     */
    public AxiomAccessor(String name) {
        this.name=name;
    }

    /**
     * Returns the part of the given axiom that this accessor reads.
     *
     * @param axiom an axiom of the type this accessor is registered for
     * @return the part of the axiom
     */
    public abstract Object extract(Axiom axiom);
}
