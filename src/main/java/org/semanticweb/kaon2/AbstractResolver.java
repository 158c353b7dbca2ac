/*
 * Plans the evaluation of a conjunction of literals as a chain of joins, one join per literal.
 * createPlan loops over the literals and, at each step, asks each still unused literal's query
 * node to rate it. The rating depends on which arguments are already bound by the columns produced
 * so far, and the highest rated literal is joined next. join turns a literal into an
 * EnumerationPlan, with mappings from input columns and literal positions to result columns, and
 * wraps the input cursor in a ResultIterator. The shared columns list is updated in place by each
 * join, which is how each later step learns what is bound.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A resolver that answers each of its predicates with a query node. A plan over several literals joins
 * their nodes one after the other, each time taking the literal whose node rates the bound arguments best.
 */
public abstract class AbstractResolver implements RuleCompilationContext {

    /**
     * @return the node answering the predicate, or null if this resolver does not know it
     */
    public abstract QueryNode getResolver(Predicate predicate);

    /**
     * @return -1 if the literal cannot be answered by this resolver, a positive number otherwise
     */
    public abstract int estimateCost(Literal literal);

    /**
     * For RuleCompilationContext, -1 still means this resolver cannot answer the literal.
     */
    public int indexOf(Literal literal) {
        return estimateCost(literal);
    }

    public PredicateMatch getPredicateTable(Predicate predicate) {
        return getResolver(predicate);
    }

    public boolean isTrivial() {
        return false;
    }

    /**
     * The start cursor has arity 0 and exactly one empty row, so the first join runs once with no
     * bindings from any input.
     */
    public Cursor2 createPlan(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext bindingContext,Literal[] literals,Variable[] outputVariables,int parameters) throws KAON2Exception {
        TupleBuffer start=new TupleBuffer(0);
        start.add(new Object[0]);
        return createPlan(visitor,interruptFlag,bindingContext,literals,start,new Variable[0],outputVariables,parameters);
    }

    public Cursor2 createPlan(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext bindingContext,Literal[] literals,Cursor2 input,Variable[] inputVariables,Variable[] outputVariables,int parameters) throws KAON2Exception {
        if (literals.length==0)
            throw new KAON2Exception("A plan needs at least one literal.");
        List<Variable> columns=new ArrayList<Variable>(Arrays.asList(inputVariables));
        // Marks the literals already joined; each literal is joined exactly once, one per step.
        boolean[] done=new boolean[literals.length];
        Cursor2 cursor=input;
        for (int step=0;step<literals.length;step++) {
            int best=-1;
            int bestCost=-1;
            for (int index=0;index<literals.length;index++)
                if (!done[index]) {
                    QueryNode node=getResolver(literals[index].getPredicate());
                    if (node==null)
                        throw new KAON2Exception("No node answers the literal "+literals[index]);
                    int cost=node.estimateCost(literals[index],boundArguments(literals[index],columns));
                    // Higher ratings win, and a -1 rating never beats the initial -1. If costs
                    // tie, the literal with the lower index wins because the comparison is strict.
                    if (cost>bestCost) {
                        best=index;
                        bestCost=cost;
                    }
                }
            // All remaining literals were rated -1 for the current bindings, so no join order can
            // continue from here.
            if (best==-1)
                throw new KAON2Exception("The literals cannot be evaluated with the bound arguments: "+Arrays.asList(literals));
            done[best]=true;
            boolean last=(step==literals.length-1);
            // Only the last join projects to the output variables; earlier joins keep every input
            // column plus the new variables.
            cursor=join(visitor,interruptFlag,bindingContext,cursor,literals[best],getResolver(literals[best].getPredicate()),columns,last ? outputVariables : null);
        }
        return cursor;
    }

    /**
     * An argument counts as bound when it is not a variable (a constant) or is a variable already
     * among the columns. For example, p(X,a) gives [true,true] with columns [X] and [false,true]
     * with no columns.
     */
    protected static boolean[] boundArguments(Literal literal,List<Variable> columns) {
        boolean[] bound=new boolean[literal.getArity()];
        for (int index=0;index<bound.length;index++) {
            Variable variable=literal.getArgumentVariable(index);
            bound[index]=(variable==null || columns.contains(variable));
        }
        return bound;
    }

    /**
     * Joins the cursor with the node of a literal. The row of the result holds the columns of the input
     * followed by the variables the literal binds; for the last literal it holds the output variables.
     */
    protected Cursor2 join(RuleVisitor visitor,InterruptFlag interruptFlag,BindingContext bindingContext,Cursor2 input,Literal literal,QueryNode node,List<Variable> columns,Variable[] outputVariables) throws KAON2Exception {
        int arity=literal.getArity();
        Object[] bindings=new Object[arity];
        List<Variable> newColumns=new ArrayList<Variable>(columns);
        Map<Variable,Integer> relationColumns=new HashMap<Variable,Integer>();
        Map<Variable,List<Integer>> occurrences=new HashMap<Variable,List<Integer>>();
        // Example: with columns [X] and the literal p(X,Y,Y), bindings becomes
        // [ParameterReference(0), null, null], Y maps to relation column 1 with occurrences [1,2],
        // and newColumns is [X,Y].
        for (int index=0;index<arity;index++) {
            Term term=literal.getArgument(index);
            if (term instanceof Variable) {
                int column=columns.indexOf(term);
                if (column!=-1)
                    bindings[index]=new ParameterReference(column);
                else {
                    List<Integer> positions=occurrences.get(term);
                    if (positions==null) {
                        positions=new ArrayList<Integer>();
                        occurrences.put((Variable)term,positions);
                        relationColumns.put((Variable)term,Integer.valueOf(index));
                        newColumns.add((Variable)term);
                    }
                    positions.add(Integer.valueOf(index));
                }
            }
            else
                bindings[index]=term;
        }
        List<Variable> resultColumns=(outputVariables==null ? newColumns : Arrays.asList(outputVariables));
        List<int[]> inputMapping=new ArrayList<int[]>();
        List<int[]> outputMapping=new ArrayList<int[]>();
        // Continuing the example for a step that is not the last: inputMapping is [[0,0]] and
        // outputMapping is [[1,1]]. Any result variable found neither in the input nor in the
        // literal aborts the plan.
        for (int result=0;result<resultColumns.size();result++) {
            Variable variable=resultColumns.get(result);
            int column=columns.indexOf(variable);
            if (column!=-1)
                inputMapping.add(new int[] { column,result });
            else if (relationColumns.containsKey(variable))
                outputMapping.add(new int[] { relationColumns.get(variable).intValue(),result });
            else
                throw new KAON2Exception("The variable "+variable+" is not bound by the literals.");
        }
        // Mutates the caller's list so that the next step's boundArguments and join see the
        // columns this join produces.
        columns.clear();
        columns.addAll(resultColumns);
        // All positions of each new variable are handed to repeatedColumns, so that a variable
        // repeated within the literal, such as Y in p(X,Y,Y), is known to the plan.
        EnumerationPlan plan=new EnumerationPlan(bindings,inputMapping.toArray(new int[inputMapping.size()][]),outputMapping.toArray(new int[outputMapping.size()][]),EnumerationPlan.repeatedColumns(occurrences.values()));
        return ResultIterator.create(visitor,interruptFlag,bindingContext,input,node,plan);
    }
}
