package org.semanticweb.kaon2;

import java.util.Comparator;

import org.semanticweb.kaon2.api.logic.Rule;

/**
 * A comparator that compares two rules based on the number of literals they contain.
 */
public class RuleSizeComparator implements Comparator<Rule> {
    
    public static final Comparator<Rule> BY_SIZE = new RuleSizeComparator();
    
    protected RuleSizeComparator() {
    }
    
    
    public int compare(Rule r1,Rule r2) {
        return  (r1.getHeadLength()+r1.getBodyLength()) - (r2.getHeadLength()+r2.getBodyLength());
    }

}
