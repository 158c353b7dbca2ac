/*
 * Holds one description together with one individual. Both fields are public and final, so a pair
 * never changes after it is built.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class DescriptionIndividualPair {
    public final Description description;
    public final Individual individual;

    public DescriptionIndividualPair(Description description,Individual individual) {
        this.description=description;
        this.individual=individual;
    }

}
