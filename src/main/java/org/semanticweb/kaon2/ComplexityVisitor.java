/*
 * Computes an integer complexity score for OWL class descriptions, with one visit method per
 * description kind, each returning its score boxed as an Integer. Named classes, has-value, self
 * and one-of descriptions score 0. Nested descriptions are scored by calling
 * generator.computeComplexity on them, so scores combine recursively. Unions take the maximum of
 * their members and intersections the sum, and both loops end early once GlobalFlags.stopRequested
 * becomes nonzero.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.owl.elements.DataAll;
import org.semanticweb.kaon2.api.owl.elements.DataCardinality;
import org.semanticweb.kaon2.api.owl.elements.DataHasValue;
import org.semanticweb.kaon2.api.owl.elements.DataSome;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectAll;
import org.semanticweb.kaon2.api.owl.elements.ObjectAnd;
import org.semanticweb.kaon2.api.owl.elements.ObjectCardinality;
import org.semanticweb.kaon2.api.owl.elements.ObjectExistsSelf;
import org.semanticweb.kaon2.api.owl.elements.ObjectHasValue;
import org.semanticweb.kaon2.api.owl.elements.ObjectNot;
import org.semanticweb.kaon2.api.owl.elements.ObjectOneOf;
import org.semanticweb.kaon2.api.owl.elements.ObjectOr;
import org.semanticweb.kaon2.api.owl.elements.ObjectSome;

public class ComplexityVisitor extends NullKAON2Visitor {
    /**
     * Source of the scores for nested fillers and members, and of the separate score used for
     * negated descriptions.
     */
    final NameGenerator generator;

    protected ComplexityVisitor(NameGenerator generator) {
        this.generator = generator;
    }

    public Object visit(OWLClass c) { return new Integer(0); }
    public Object visit(DataAll all) { return new Integer(1); }
    public Object visit(DataSome some) { return new Integer(1); }

    public Object visit(DataCardinality number) {
        int result = 0;

        // A minimum of n values pairs them up, giving n(n-1)/2, so n = 4 gives 3*4/2 = 6; a
        // minimum of 0 is skipped and scores nothing.
        if (number.isMinimumCardinality() && number.getCardinality() > 0)
            result = Math.max(result,(number.getCardinality()-1)*number.getCardinality()/2);

        // Any maximum restriction scores at least 1, even when the minimum branch gave 0.
        if (number.isMaximumCardinality())
            result = Math.max(result,1);

        return new Integer(result);
    }

    public Object visit(DataHasValue value) { return new Integer(0); }
    public Object visit(ObjectAll all) { return new Integer(1); }
    /**
     * An existential restriction scores exactly as much as its filler description.
     */
    public Object visit(ObjectSome some) { return new Integer(NameGenerator.intValue(generator.computeComplexity(some.getDescription()))); }
    public Object visit(ObjectExistsSelf self) { return new Integer(0); }

    public Object visit(ObjectCardinality number) {
        int result = 0;

        // Besides the n(n-1)/2 pairs, each of the n required successors carries the filler's
        // score, so n = 3 with a filler scoring 2 gives 3 + 3*2 = 9.
        if (number.isMinimumCardinality() && number.getCardinality() > 0)
            result = Math.max(result,(number.getCardinality()-1)*number.getCardinality()/2+number.getCardinality()*NameGenerator.intValue(generator.computeComplexity(number.getDescription())));

        // For a maximum-only restriction, result is still 0 here, so it becomes 0 + max(0,1) = 1.
        if (number.isMaximumCardinality())
            result += Math.max(result,1);

        return new Integer(result);
    }

    public Object visit(ObjectOneOf oneOf) { return new Integer(0); };
    public Object visit(ObjectHasValue value) { return new Integer(0); }
    /**
     * Negations are not scored from this visitor's own cases; the generator supplies the score for
     * the negated inner description.
     */
    public Object visit(ObjectNot not) { return new Integer(generator.negatedComplexity(not.getDescription())); }

    public Object visit(ObjectOr or) {
        int max = 0;

        // Checked after each member, so a stop request returns the largest score among the members
        // seen so far, or 0 for an empty union.
        for (Description description : or.getDescriptions()) {
            max = Math.max(max,NameGenerator.intValue(generator.computeComplexity(description)));
            if (GlobalFlags.stopRequested != 0)
                break;
        }

        return new Integer(max);
    }

    public Object visit(ObjectAnd and) {
        int sum = 0;

        // An empty intersection sums to 0, and a stop request leaves the sum of the members
        // already visited.
        for (Description description : and.getDescriptions()) {
            sum += NameGenerator.intValue(generator.computeComplexity(description));
            if (GlobalFlags.stopRequested != 0)
                break;
        }

        return new Integer(sum);
    }
}
