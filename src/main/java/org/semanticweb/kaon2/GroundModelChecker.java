package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Decides whether the reduction of an ontology to disjunctive datalog has a model in which one object is an
 * instance of a given class and not of another. The rules are function-free, so it suffices to instantiate them
 * over the constants they name and one object of its own (the instance tested), and to search the resulting
 * propositional clauses for a model. The reduction entails the same facts as the ontology, so an object can be an
 * instance of C and not of D exactly where C is not subsumed by D.
 * <p>
 * The equality and inequality of two different constants, data values and other built-in predicates are left free;
 * rules with default negation or function terms are left out. Each of these can only leave a model that the
 * ontology has not, so an answer of no model is always right.
 */
public class GroundModelChecker {
    /** the object whose membership is tested; it occurs in no rule */
    protected static final Object INSTANCE=new Object();

    protected final List<Object> universe;
    protected final Map<List<Object>,Integer> atoms;
    protected final List<int[]> clauses;

    public GroundModelChecker(Collection<Rule> rules) {
        Set<Object> constants=new LinkedHashSet<Object>();
        // Added first, so the tested object is always the first element of the universe, even when
        // the rules name no constant.
        constants.add(INSTANCE);
        for (Rule rule : rules)
            for (Literal literal : getLiterals(rule))
                for (Term argument : literal.getArguments())
                    if (argument instanceof Constant)
                        constants.add(argument);
        // Insertion order from the set fixes the order of instantiation, so atom numbers depend
        // only on the order of the rules.
        universe=new ArrayList<Object>(constants);
        atoms=new HashMap<List<Object>,Integer>();
        clauses=new ArrayList<int[]>();
        for (Rule rule : rules)
            instantiate(rule);
    }

    /**
     * Returns the literals of a rule that the instantiation can handle, or no literal where it cannot.
     */
    protected static List<Literal> getLiterals(Rule rule) {
        List<Literal> literals=new ArrayList<Literal>();
        for (int part=0;part<2;part++)
            for (Formula formula : part==0 ? rule.getHeadFormulae() : rule.getBodyFormulae()) {
                // One negated or non-literal formula drops the whole rule, not just that formula.
                if (!(formula instanceof Literal) || !((Literal)formula).isPositive())
                    return new ArrayList<Literal>();
                for (Term argument : ((Literal)formula).getArguments())
                    if (argument instanceof FunctionalTerm && !(argument instanceof Constant))
                        return new ArrayList<Literal>();
                literals.add((Literal)formula);
            }
        return literals;
    }

    /**
     * Adds the clauses of all instances of a rule.
     */
    protected void instantiate(Rule rule) {
        List<Literal> literals=getLiterals(rule);
        // A dropped rule has fewer usable literals than head plus body. A rule with neither head
        // nor body passes here and adds an empty clause, so no model exists.
        if (literals.size()<rule.getHeadLength()+rule.getBodyLength())
            return;
        List<Variable> variables=new ArrayList<Variable>();
        for (Literal literal : literals)
            for (Term argument : literal.getArguments())
                if (argument instanceof Variable && !variables.contains(argument))
                    variables.add((Variable)argument);
        // The choices act as a counter in base universe.size(), the first variable turning
        // fastest: 2 variables over 3 objects give 9 instances.
        int[] choice=new int[variables.size()];
        Map<Variable,Object> binding=new HashMap<Variable,Object>();
        while (true) {
            for (int index=0;index<choice.length;index++)
                binding.put(variables.get(index),universe.get(choice[index]));
            addInstance(literals,rule.getHeadLength(),binding);
            int index=0;
            // Carry: a digit that reaches the universe size goes back to 0. When every digit has
            // carried, all instances are done. With no variables this happens after the single
            // instance.
            while (index<choice.length && ++choice[index]==universe.size())
                choice[index++]=0;
            if (index==choice.length)
                return;
        }
    }

    /**
     * Adds the clause of one instance of a rule, unless the instance is true anyway.
     */
    protected void addInstance(List<Literal> literals,int headLength,Map<Variable,Object> binding) {
        List<Integer> clause=new ArrayList<Integer>();
        for (int index=0;index<literals.size();index++) {
            Literal literal=literals.get(index);
            Object[] arguments=new Object[literal.getArity()];
            for (int position=0;position<arguments.length;position++) {
                Term argument=literal.getArgument(position);
                // Constants stay the term objects themselves, which are the universe entries, so a
                // constant and a bound variable give the same atom key.
                arguments[position]=argument instanceof Variable ? binding.get(argument) : argument;
            }
            // getLiterals puts the head literals first, so the first headLength literals are the
            // head.
            boolean head=index<headLength;
            Boolean value=getBuiltinValue(literal.getPredicate(),arguments);
            if (value==null)
                clause.add(head ? getAtom(literal.getPredicate(),arguments) : -getAtom(literal.getPredicate(),arguments));
            else if (value.booleanValue()==head)
                return;
        }
        int[] result=new int[clause.size()];
        for (int index=0;index<result.length;index++)
            result[index]=clause.get(index);
        clauses.add(result);
    }

    /**
     * Returns the truth value of a built-in atom that holds or fails in every model, or null.
     */
    protected static Boolean getBuiltinValue(Predicate predicate,Object[] arguments) {
        // These hold for any argument, so they never restrict an instance.
        if (predicate==BuiltinPredicates.auxiliaryPredicate || predicate==BuiltinPredicates.NAMED_OBJECTS)
            return Boolean.TRUE;
        // Decided only for identical arguments: x=x is true and x≠x is false. Different constants
        // stay free.
        if ((predicate==BuiltinPredicates.equality || predicate==BuiltinPredicates.inequality) && arguments[0].equals(arguments[1]))
            return Boolean.valueOf(predicate==BuiltinPredicates.equality);
        return null;
    }

    /**
     * Returns the number (from 1) of the propositional variable of a ground atom.
     */
    protected int getAtom(Predicate predicate,Object... arguments) {
        // The key is the predicate followed by the arguments. List equality compares element by
        // element, so a repeated ground atom gets its existing number.
        List<Object> key=new ArrayList<Object>(arguments.length+1);
        key.add(predicate);
        key.addAll(Arrays.asList(arguments));
        Integer result=atoms.get(key);
        if (result==null) {
            // Numbers start at 1 because the sign of a clause literal marks negation, and 0 has no
            // negative.
            result=Integer.valueOf(atoms.size()+1);
            atoms.put(key,result);
        }
        return result.intValue();
    }

    /**
     * Returns whether the rules have a model in which an object is an instance of the first class (unless it is null)
     * and not of the second (unless it is null).
     */
    public synchronized boolean hasModel(Predicate member,Predicate nonMember) {
        // Copied so that the unit clauses of one query do not stay in the shared clause list.
        List<int[]> problem=new ArrayList<int[]>(clauses);
        if (member!=null)
            problem.add(new int[] { getAtom(member,INSTANCE) });
        if (nonMember!=null)
            problem.add(new int[] { -getAtom(nonMember,INSTANCE) });
        // Sized after the getAtom calls above, which may add new atoms. Index 0 is unused; 0 means
        // unassigned, 1 true, -1 false.
        return search(problem,new byte[atoms.size()+1]);
    }

    /**
     * Searches for an assignment that makes all clauses true: unit propagation, then a choice on an open variable.
     */
    protected static boolean search(List<int[]> problem,byte[] values) {
        List<Integer> assigned=new ArrayList<Integer>();
        // open keeps a literal of a clause with two or more unassigned literals. Passes repeat
        // until one forces nothing.
        int open=0;
        boolean changed=true;
        while (changed) {
            changed=false;
            open=0;
            for (int[] clause : problem) {
                int unassigned=0;
                int last=0;
                boolean satisfied=false;
                for (int literal : clause) {
                    byte value=values[Math.abs(literal)];
                    if (value==0) {
                        unassigned++;
                        last=literal;
                    }
                    else if ((value>0)==(literal>0)) {
                        satisfied=true;
                        break;
                    }
                }
                if (satisfied)
                    continue;
                // Every literal is false: the assignments made by this call are undone before
                // failing, so the caller sees its values unchanged.
                if (unassigned==0) {
                    for (int variable : assigned)
                        values[variable]=0;
                    return false;
                }
                if (unassigned==1) {
                    values[Math.abs(last)]=(byte)(last>0 ? 1 : -1);
                    assigned.add(Math.abs(last));
                    changed=true;
                }
                else
                    open=last;
            }
        }
        // After propagation with no open clause, every clause is satisfied.
        if (open==0)
            return true;
        // The value that makes the chosen literal true is tried first, then the opposite one.
        for (byte value : new byte[] { (byte)(open>0 ? 1 : -1),(byte)(open>0 ? -1 : 1) }) {
            values[Math.abs(open)]=value;
            // On success the values are left assigned as the model; hasModel makes a fresh array
            // for each query.
            if (search(problem,values))
                return true;
        }
        values[Math.abs(open)]=0;
        for (int variable : assigned)
            values[variable]=0;
        return false;
    }
}
