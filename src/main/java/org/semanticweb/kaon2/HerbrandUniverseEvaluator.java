package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

/**
 * The Herbrand-universe predicate: it holds for every individual and for the Skolem term of each Skolem function
 * applied to an individual. The Skolem functions are those of the single-argument Skolem predicates.
 */
public class HerbrandUniverseEvaluator implements QueryNode {

    final RuleEvaluator2 owner;
    protected final Predicate predicate;
    /** -1 for the individual itself, then the indexes of the Skolem functions. */
    final int[] skolemIndexes;

    public HerbrandUniverseEvaluator(RuleEvaluator2 owner,Set<PredicateSymbol> singleArgumentPredicates) {
        this.owner=owner;
        this.predicate=KAON2Manager.factory().hu();
        List<Integer> indexes=new ArrayList<Integer>();
        // -1 first, so the individuals come before any Skolem term.
        indexes.add(Integer.valueOf(-1));
        for (PredicateSymbol symbol : singleArgumentPredicates) {
            int index=RuleEvaluator2.skolemIndexOf(symbol);
            // -1 from skolemIndexOf marks a predicate with no Skolem function. Repeated indexes
            // are dropped.
            if (index!=-1 && !indexes.contains(Integer.valueOf(index)))
                indexes.add(Integer.valueOf(index));
        }
        skolemIndexes=new int[indexes.size()];
        for (int index=0;index<skolemIndexes.length;index++)
            skolemIndexes[index]=indexes.get(index).intValue();
    }

    public Predicate getPredicate() {
        return predicate;
    }

    /**
     * Enumerating the universe is expensive; a bound argument makes it a check.
     */
    public int estimateCost(Literal literal,boolean[] boundArguments) {
        // 1 with a bound argument, -5 when the universe would have to be enumerated.
        return boundArguments[0] ? 1 : -5;
    }

    public BindingIterator createNode(RuleVisitor visitor,BindingContext bindingContext,boolean[] evaluated,int[][] index) throws KAON2Exception {
        return new IndividualBindingCursor(this,bindingContext,evaluated);
    }
}
