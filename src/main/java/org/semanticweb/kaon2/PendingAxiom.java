package org.semanticweb.kaon2;

import java.util.Collection;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * A normalized constraint: every object is an instance of one of the descriptions or of the description
 * (which may be null).
 */
public final class PendingAxiom {
    public final Collection<Description> descriptions;
    public final Description description;

    /**
     * The collection is kept by reference, not copied, so later changes by the caller show
     * through; description may be null.
     */
    public PendingAxiom(Collection<Description> descriptions,Description description) {
        this.descriptions=descriptions;
        this.description=description;
    }
}
