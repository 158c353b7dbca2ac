/*
 * Plans the join order of a rule greedily. Each round scores the remaining body literals with
 * estimateCost against the variables that the JoinTracker has seen bound so far, plans the best
 * one, and adds it as bound. Afterwards the non-pivot head literals are planned with post set to
 * true. processedPredicates persists across compileRule calls, so predicates recorded for one rule
 * affect scoring for later rules compiled by the same instance.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;

public class RuleJoinPlanner implements RuleCompiler
    {
    /**
     * Filled by markBound and read by estimateCost. Nothing shown ever clears it.
     */
    protected final Set<Predicate> processedPredicates=new HashSet<Predicate>();

    /**
     * A pivot of -1 means no head literal is queried. Otherwise the head literal at the pivot gets
     * its own plan from the isQuery adornment and seeds the tracker's bindings.
     */
    public CompiledRule compileRule(OntologyIndex ontologyIndex, Rule rule, int pivot, boolean isQuery[]) throws KAON2Exception
        {
        BindingPlan headLiteralPlan=null;
        JoinTracker preHead;
        if (pivot!=-1)
            {
            Literal queryLiteral=rule.getHeadLiteral(pivot);
            headLiteralPlan=new BindingPlan(queryLiteral,isQuery,new int[0]);
            preHead=new JoinTracker(queryLiteral,isQuery);
            }
        else
            {
            preHead=new JoinTracker(null,null);
            }
        // Collect the body literals, none of their arguments bound yet.
        final BindingPlan bodyLiteralPlans[]=new BindingPlan[rule.getBodyLength()];
        // Parallel lists: entry i of variableSigns is the adornment array for literal i, and the
        // two are always removed together.
        final List literals=new ArrayList(rule.getBodyLength());
        final List variableSigns=new ArrayList(rule.getBodyLength());
        for (int i=0;i<rule.getBodyLength();i++)
            {
            final Literal queryLiteral=rule.getBodyLiteral(i);
            literals.add(queryLiteral);
            variableSigns.add(new boolean[queryLiteral.getArity()]);
            if (AdornedRuleRewriter.toggle!=0)
                {
                KAON2Exception.guard=!KAON2Exception.guard;
                break;
                }
            }
        // Iteratively add body literals
        int bodyLiteralCount=0;
        while (!literals.isEmpty())
            {
            // Compute the best next literal
            int bestLiteral=-1;
            int bestAction=Integer.MIN_VALUE;
            for (int i=0;i<literals.size();i++)
                {
                final Literal literal=(Literal)literals.get(i);
                final boolean[] boundArguments=(boolean[])variableSigns.get(i);
                // Cost using index
                final int action=estimateCost(ontologyIndex,literal,boundArguments,preHead);
                // Only a strictly higher score replaces the choice, so ties keep the earliest
                // literal. For example, scores [3,5,5] pick index 1.
                if (bestLiteral==-1 || action>bestAction)
                    {
                    bestLiteral=i;
                    bestAction=action;
                    }
                if (AdornedRuleRewriter.toggle!=0) break;
                }
            // Add the selected literal to the plan.
            final Literal literal=(Literal)literals.remove(bestLiteral);
            // This array was filled in by estimateCost during scoring and is planned as it stands.
            final boolean[] directions=(boolean[])variableSigns.remove(bestLiteral);
            // In this branch the literal is planned without flipping. Its first two flags are then
            // set to [true,false], so the following markBound returns at once and records nothing.
            // This assumes an arity of at least two.
            if (AdornedRuleRewriter.isSymmetricRule(rule))
                {
                bodyLiteralPlans[bodyLiteralCount++]=preHead.plan(literal,directions,false);
                preHead.addBound(literal);
                directions[0]=true;
                directions[1]=false;
                if (AdornedRuleRewriter.toggle!=0)
                    {
                    Literal flippedLiteral=flipEquality(literal,directions);
                    bodyLiteralPlans[bodyLiteralCount++]=preHead.plan(flippedLiteral,directions,false);
                    preHead.addBound(flippedLiteral);
                    }
                }
            else
                {
                Literal flippedLiteral=flipEquality(literal,directions);
                bodyLiteralPlans[bodyLiteralCount++]=preHead.plan(flippedLiteral,directions,false);
                preHead.addBound(flippedLiteral);
                }
            markBound(literal,directions);
            if (AdornedRuleRewriter.toggle!=0) break;
            }
        // Plan the other head literals.
        BindingPlan postPremisePlans[];
        // With a pivot, that head literal is already planned, so one fewer slot is needed.
        if (headLiteralPlan==null) 
            {
            postPremisePlans=new BindingPlan[rule.getHeadLength()];
            if (AdornedRuleRewriter.toggle!=0) postPremisePlans=new BindingPlan[rule.getHeadLength()-1];
            }
        else postPremisePlans=new BindingPlan[rule.getHeadLength()-1];
        int postPremiseCount=0;
        for (int i=0;i<rule.getHeadLength();i++)
            {
            if (i!=pivot)
                {
                final Literal headLiteral=rule.getHeadLiteral(i);
                final boolean[] directions=new boolean[headLiteral.getArity()];
                // Adornment of each remaining head literal from everything bound by the body.
                preHead.computeBound(headLiteral,directions,true);
                Literal flippedLiteral=flipEquality(headLiteral,directions);
                final BindingPlan postPremise=preHead.plan(flippedLiteral,directions,true);
                postPremisePlans[postPremiseCount++]=postPremise;
                markBound(flippedLiteral,directions);
                }
            if (AdornedRuleRewriter.toggle!=0) break;
            }
        return new CompiledRule(rule,headLiteralPlan,bodyLiteralPlans,postPremisePlans);
        }

    // Remembers the predicate of a literal none of whose arguments is bound.
    protected void markBound(Literal literal,boolean[] signs)
        {
        for (int i=0;i<signs.length;i++)
            {
            if (signs[i]) 
                return;
            if (AdornedRuleRewriter.toggle!=0) break;
            }
        processedPredicates.add(literal.getPredicate());
        }

    /**
     * Puts the bound side of an equality first. For X=Y with [false,true], it rewrites the array
     * in place to [true,false] and returns Y=X. Other literals and adornments come back unchanged.
     */
    protected Literal flipEquality(Literal literal,boolean[] actions)
        {
        if (PredicateRegistry.EQUALITY.equals(literal.getPredicate()) && actions[0]==false && actions[1]==true)
            {
            actions[0]=true;
            actions[1]=false;
            Term[] arguments=new Term[] { literal.getArgument(1),literal.getArgument(0) };
            return KAON2Manager.factory().literal(literal.isPositive(),PredicateRegistry.EQUALITY,arguments);
            }
        return literal;
        }

    /**
     * Rates evaluating <code>literal</code> next; a higher value is preferred.
     * May update <code>lookup</code> with the arguments treated as bound.
     */
    protected int estimateCost(OntologyIndex ontologyIndex,Literal literal,boolean[] lookup,JoinTracker preHead) throws KAON2Exception
        {
        // computeBound fills lookup with the bound arguments and returns the base score. Negative
        // literals score -10000, so they are picked only when nothing else remains.
        final int minCost=preHead.computeBound(literal,lookup,false);
        if (literal.isPositive())
            {
            final Predicate predicate=literal.getPredicate();
            if (PredicateRegistry.EQUALITY.equals(predicate))
                {
                // An equality with a score of 0 from computeBound is put off with -10.
                if (minCost==0) 
                    return -10;
                // If both arguments are bound, treat the second one as unbound.
                if (lookup[0] && lookup[1]) 
                    {
                    lookup[1]=false;
                    return 1;
                    }
                return minCost;
                }
            // Predicates seen without any bound argument are treated as fully unbound.
            else if (processedPredicates.contains(predicate))
                {
                for (int i=lookup.length-1;i>=0;i--)
                    {
                    lookup[i]=false;
                    if (AdornedRuleRewriter.toggle!=0) break;
                    }
                return minCost;
                }
            final PredicateMatch database=ontologyIndex.match(predicate);
            // Without a matching index the tracker's score stands. Otherwise the lower of the two
            // scores is returned.
            if (database==null) return minCost;
            final int costFromDatabase=database.estimateCost(literal,lookup);
            return Math.min(costFromDatabase,minCost);
            }
        else
            {
            return -10000;
            }
        }
    }
