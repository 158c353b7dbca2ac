/*
 * Formula node holding an ordered list of conjunct subformulas.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.List;

public interface Conjunction extends Formula {

    public List<Formula> getConjuncts();
    
}
