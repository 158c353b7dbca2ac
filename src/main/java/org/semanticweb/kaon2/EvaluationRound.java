package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

/**
 * Evaluates one rule of a recursive component semi-naively. For each positive body literal over a predicate of
 * the component there is an operator that reads that literal from the tuples added in the previous round (the
 * delta), the literals before it from the tuples before the delta (old) and the literals after it from all tuples;
 * so every match with at least one new tuple is found, and no match with old tuples only is found again.
 * A rule without such a literal is applied once.
 */
public class EvaluationRound implements Listener {

    final RuleAxiom ruleAxiom;
    protected final Rule rule;
    /** The registry of the nodes that show the old tuples. */
    final PredicateNodeRegistry oldIntensionalPredicatesDB;
    /** The registry of the nodes that show the delta. */
    protected final PredicateNodeRegistry deltaIntensionalPredicatesDB;
    /** The registry of the nodes that hold all tuples. */
    protected final PredicateNodeRegistry intensionalPredicatesDB;
    /** The predicates of the component. */
    protected final Set<Predicate> relevantPredicates;
    /** The predicates of the component in the positive body literals of the rule. */
    protected final Set<Predicate> deltaPredicates;
    /**
     * A one-element array handed by reference to every DeltaPredicateEvaluator. The constructor
     * loop sets it before each build, so afterwards it holds the last delta position.
     */
    protected final int[] currentDeltaIndex=new int[1];
    protected final Listener[] targets;
    protected final boolean semiNaive;
    protected boolean evaluated;

    public EvaluationRound(RuleAxiom ruleAxiom,InterruptFlag interruptFlag,BindingContext queryContext,OntologyIndex ontologyIndex,PredicateTableResolver dependency,Bound[] bounds,Stratum stratum,PredicateNodeRegistry intensionalRegistry,PredicateNodeRegistry deltaRegistry,PredicateNodeRegistry oldRegistry,Set componentPredicates,TableCache tableCache,RuleNode ruleNode,TupleComparator tupleComparator,EquivalenceClasses equivalenceClasses,QueryOptions queryOptions,Rule rule) throws KAON2Exception {
        this.ruleAxiom=ruleAxiom;
        this.rule=rule;
        this.intensionalPredicatesDB=intensionalRegistry;
        this.deltaIntensionalPredicatesDB=deltaRegistry;
        this.oldIntensionalPredicatesDB=oldRegistry;
        this.relevantPredicates=new HashSet<Predicate>();
        // Only members that are Predicates are kept; any other member of the raw set is ignored.
        for (Object predicate : componentPredicates)
            if (predicate instanceof Predicate)
                relevantPredicates.add((Predicate)predicate);
        this.deltaPredicates=new HashSet<Predicate>();
        List<Integer> deltaPositions=new ArrayList<Integer>();
        for (int pos=0;pos<rule.getBodyLength();pos++) {
            Literal literal=rule.getBodyLiteral(pos);
            // Equality literals never read the delta, even when equality belongs to the component.
            if (literal.isPositive() && relevantPredicates.contains(literal.getPredicate()) && !PredicateRegistry.EQUALITY.equals(literal.getPredicate())) {
                deltaPositions.add(Integer.valueOf(pos));
                deltaPredicates.add(literal.getPredicate());
            }
        }
        semiNaive=!deltaPositions.isEmpty();
        // Without a delta literal, a single operator is built with position -1, which marks that
        // no literal reads the delta.
        if (!semiNaive)
            deltaPositions.add(Integer.valueOf(-1));
        targets=new Listener[deltaPositions.size()];
        for (int target=0;target<targets.length;target++) {
            currentDeltaIndex[0]=deltaPositions.get(target).intValue();
            DeltaPredicateEvaluator builder=new DeltaPredicateEvaluator(this,ruleAxiom.listener,interruptFlag,queryContext,dependency,bounds,stratum,tableCache,ontologyIndex,tupleComparator,equivalenceClasses,queryOptions,ruleAxiom,relevantPredicates,ontologyIndex,currentDeltaIndex,deltaRegistry,intensionalRegistry);
            targets[target]=builder.build(rule);
        }
    }

    /**
     * Applies the rule to the tuples of the current round of the component.
     */
    public boolean evaluate() throws KAON2Exception {
        // A rule without a delta literal is applied once; only reset allows another application.
        if (!semiNaive && evaluated)
            return false;
        int round=ruleAxiom.getIteration();
        // startRound fixes the bounds of this iteration, and only then are old and delta narrowed.
        // For example, deltaStart 10 and deltaEnd 14 make old show tuples 0 to 9 and delta show
        // tuples 10 to 13.
        for (Predicate predicate : deltaPredicates) {
            AbstractLiteralNode all=intensionalPredicatesDB.find(predicate);
            all.startRound(round);
            oldIntensionalPredicatesDB.find(predicate).setRange(0,all.getDeltaStart());
            deltaIntensionalPredicatesDB.find(predicate).setRange(all.getDeltaStart(),all.getDeltaEnd());
        }
        // Change is detected only by comparing the total tuple count of the component before and
        // after all operators run.
        int before=countTuples();
        for (int index=0;index<targets.length;index++)
            targets[index].execute();
        evaluated=true;
        if (countTuples()!=before) {
            ruleAxiom.changed=true;
            return true;
        }
        return false;
    }

    public void execute() throws KAON2Exception {
        evaluate();
    }

    /**
     * @return the number of tuples of the predicates of the component
     */
    protected int countTuples() {
        int count=0;
        for (Predicate predicate : relevantPredicates) {
            AbstractLiteralNode node=intensionalPredicatesDB.find(predicate);
            // A predicate without a node in the registry counts as zero.
            if (node!=null)
                count+=node.getCount();
        }
        return count;
    }

    public void reset() {
        evaluated=false;
    }

    public Rule getRule() {
        return rule;
    }

    /**
     * @return the operators, one for each body literal that reads the delta
     */
    public Listener[] getTargets() {
        return targets;
    }

    public void accept(Event event) {
        event.visit(this);
    }
}
