package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.Namespaces;

/**
 * Prepares the namespaces under which the axioms of an ontology are written: with a {@link NamespacePrefixVisitor}
 * it gives a prefix to each namespace that the axioms use and that has none yet, so that the written file declares
 * every prefix its axioms use.
 */
public class OntologyExporter {
    /** An opaque flag read by a guard of {@link NamespacePrefixVisitor}; always 0. */
    public static int stopRequested;

    /** the namespaces under which the axioms are written */
    protected final Namespaces namespaces;

    public OntologyExporter(Namespaces namespaces) {
        this.namespaces=namespaces;
    }

    /**
     * Makes sure that every namespace used by the axioms has a prefix.
     *
     * @param axioms    the axioms to be written
     * @return          the namespaces, with the added prefixes
     */
    public Namespaces declarePrefixes(Iterable<? extends Axiom> axioms) {
        // One visitor is shared by all axioms.
        NamespacePrefixVisitor visitor=new NamespacePrefixVisitor(this);
        // With no axioms, the namespaces come back unchanged.
        for (Axiom axiom : axioms)
            axiom.accept(visitor);
        // Returns the same Namespaces object given to the constructor; no copy is made here.
        return namespaces;
    }
}
