/*
 * Tracks which already-joined literals bind each variable, so that a later literal can be planned
 * against only the literals it depends on. The constructor seeds the map from the bound arguments
 * of the starting literal, and addBound records the other literals in join order. plan then picks
 * the positions of recorded literals linked to a literal through its bound variables. computeBound
 * marks which arguments of a literal are already known and counts them.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class JoinTracker {
    protected final Literal literal;
    protected final List<Literal> literals;
    /**
     * Maps a variable to the literals that led to its binding; the first entry for a variable is
     * never overwritten.
     */
    protected final Map<Variable,Set<Literal>> boundBy;

    public JoinTracker(Literal literal,boolean[] bound) {
        this.literal=literal;
        this.literals=new ArrayList<Literal>();
        boundBy=new HashMap<Variable,Set<Literal>>();
        if (this.literal!=null) {
            Set<Literal> set=Collections.singleton(literal);
            for (int i=0;i<literal.getArity();i++) {
                if (bound[i]) {
                    Variable variable=literal.getArgumentVariable(i);
                    if (variable!=null) {
                        boundBy.put(variable,set);
                    }
                }
            }
        }
    }

    /**
     * The new set is the union of the sets of this literal's already-mapped variables, plus the
     * literal itself, so dependencies chain. For example, if X maps to {A} and B has arguments X
     * and Y, then Y maps to {A, B}, while X keeps {A}.
     */
    public void addBound(Literal literal) {
        Set<Literal> set=new HashSet<Literal>();
        for (int i=0;i<literal.getArity();i++) {
            Variable variable=literal.getArgumentVariable(i);
            if (variable!=null) {
                Set<Literal> temp=boundBy.get(variable);
                if (temp!=null)
                    set.addAll(temp);
            }
        }
        set.add(literal);
        for (int i=0;i<literal.getArity();i++) {
            Variable variable=literal.getArgumentVariable(i);
            if (variable!=null && !boundBy.containsKey(variable))
                boundBy.put(variable,set);
        }
        this.literals.add(literal);
    }

    public BindingPlan plan(Literal literal,boolean[] bound,boolean plus) {
        Set<Literal> set=new HashSet<Literal>();
        for (int i=0;i<literal.getArity();i++) {
            if (bound[i] && literal.isArgumentBoundToVariable(i)) {
                Variable variable=literal.getArgumentVariable(i);
                Set<Literal> temp=boundBy.get(variable);
                // With plus set, only sets that contain the starting literal are used.
                if (temp!=null && (!plus || temp.contains(this.literal)))
                    set.addAll(temp);
            }
        }
        // Positions follow addBound order: with recorded [A, B, C] and set {A, C}, the plan is [0,
        // 2], trimmed to length pointer by copyOf.
        int[] plan=new int[this.literals.size()];
        int pointer=0;
        for (int i=0;i<this.literals.size();i++) {
            if (set.contains(this.literals.get(i)))
                plan[pointer++]=i;
        }
        return new BindingPlan(literal,bound,Arrays.copyOf(plan,pointer));
    }

    public int computeBound(Literal literal,boolean[] bound,boolean pluseq) {
        int count=0;
        // A ground argument is always marked bound and is not counted. A variable is marked bound
        // and counted only if it is mapped, and, when pluseq is set, only if its set contains the
        // starting literal.
        for (int i=literal.getArity()-1;i>=0;i--) {
            Term argument=literal.getArgument(i);
            if (argument.isGround())
                bound[i]=true;
            else {
                Set<Literal> temp=boundBy.get(argument);
                if (temp!=null && (!pluseq || temp.contains(this.literal))) {
                    bound[i]=boundBy.containsKey(argument);
                    if (bound[i]) {
                        count++;
                    }
                } else {
                    bound[i]=false;
                }
            }
        }
        return count;
    }
}
