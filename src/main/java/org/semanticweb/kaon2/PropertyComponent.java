package org.semanticweb.kaon2;

import java.util.HashSet;

/**
 * A strongly connected component of a graph of properties: properties that are all subproperties of each other.
 */
public final class PropertyComponent<E> extends HashSet<E> {
    /**
     * Equality and hashing are those of the set, so they follow its members.
     */
    private static final long serialVersionUID=1L;
}
