package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.owl.elements.Description;

/**
 * Keeps what the structural transformation needs to decide which descriptions get names: the polarities
 * in which each description occurs, and the complexity of descriptions (how many clauses their
 * translation needs).
 */
public final class NameGenerator {
    protected final String prefix;
    protected final Map<Description,Set<Boolean>> polarities;
    protected final ComplexityVisitor complexityVisitor;
    protected final ComplexityVisitor2 complexityVisitor2;
    /** checks that a description occurring negatively needs no name */
    protected final SimpleDescriptionChecker negativeChecker;
    protected int counter;

    public NameGenerator(String prefix) {
        this.prefix=prefix;
        this.polarities=new HashMap<Description,Set<Boolean>>();
        this.complexityVisitor=new ComplexityVisitor(this);
        this.complexityVisitor2=new ComplexityVisitor2(this);
        this.negativeChecker=new SimpleDescriptionChecker(this);
    }

    /**
     * Records that a description occurs in the given polarity.
     */
    public void addOccurrence(Description description,boolean positive) {
        Set<Boolean> set=polarities.get(description);
        if (set==null) {
            set=new HashSet<Boolean>();
            polarities.put(description,set);
        }
        // The set holds at most TRUE and FALSE, so its size is 0, 1 or 2.
        set.add(Boolean.valueOf(positive));
    }

    /**
     * Returns in how many polarities a description occurs (0, 1 or 2).
     */
    public int getPolarityCount(Description description) {
        Set<Boolean> set=polarities.get(description);
        return set==null ? 0 : set.size();
    }

    /**
     * Returns a new name: the prefix followed by a number.
     */
    public String newName() {
        // The counter grows with each call, so names from one generator never repeat: prefix 'n'
        // gives n0, n1, n2.
        return prefix+(counter++);
    }

    /**
     * Returns the complexity of a description occurring positively, as the Integer the complexity visitor returns.
     */
    public Object computeComplexity(Description description) {
        return description.accept(complexityVisitor);
    }

    /**
     * Returns the complexity of the complement of a description.
     */
    public int negatedComplexity(Description description) {
        // Uses the first complexity visitor on the complement, whereas negativeComplexity uses the
        // second one.
        return intValue(computeComplexity(description.getComplementNNF()));
    }

    public int positiveComplexity(Description description) {
        return intValue(description.accept(complexityVisitor2));
    }

    public int negativeComplexity(Description description) {
        return intValue(description.getComplementNNF().accept(complexityVisitor2));
    }

    public static int intValue(Object complexity) {
        // A null complexity counts as 0; anything other than an Integer throws ClassCastException.
        return complexity==null ? 0 : ((Integer)complexity).intValue();
    }

    /**
     * Returns the weight of a complexity: the number of clauses it stands for, at least one.
     */
    public static int weight(int complexity) {
        // Example: complexity 0 gives weight 1, complexity 3 gives weight 3.
        return Math.max(1,complexity);
    }
}
