/*
 * Orders atoms in the opposite order to ClauseComparators.LITERAL_COMPARATOR by negating its
 * result.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

final class ReverseClauseComparator implements Comparator<Atom> {

    public final int compare(Atom o1, Atom o2) {
        return -ClauseComparators.LITERAL_COMPARATOR.compare(o1,o2);
    }

}
