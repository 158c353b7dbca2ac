package org.semanticweb.kaon2;

/**
 * A reference to a column of the input tuple of a join.
 */
public final class ParameterReference {

    public final int index;

    /**
     * The index is stored as given, with no range check.
     */
    public ParameterReference(int index) {
        this.index=index;
    }
}
