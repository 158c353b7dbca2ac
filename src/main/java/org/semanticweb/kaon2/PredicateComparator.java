/*
 * Orders predicates by the text of each one's toString after the namespaces abbreviate it, using
 * String.compareTo; two predicates that abbreviate to the same text compare as equal.
 */
package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Predicate;

final class PredicateComparator implements Comparator<Predicate> {
    final Namespaces namespaces;

    PredicateComparator(Namespaces namespaces) {
        this.namespaces=namespaces;
    }

    public int compare(Predicate predicate1,Predicate predicate2) {
        return namespaces.abbreviateAsNamespace(predicate1.toString()).compareTo(namespaces.abbreviateAsNamespace(predicate2.toString()));
    }
}
