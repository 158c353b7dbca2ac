/*
 * Formula node holding an ordered list of disjunct subformulas.
 */
package org.semanticweb.kaon2.api.logic;

import java.util.List;

public interface Disjunction extends Formula {

    public List<Formula> getDisjuncts();
    
}
