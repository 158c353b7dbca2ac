/*
 * Materializes the extensions of chosen predicates into in-memory tables and uses them in two
 * ways: as a rewriter that redirects rule body literals to the materialized predicates, and as a
 * compilation context that evaluates conjunctions of literals over those tables. For each chosen
 * predicate, splitPredicate makes a base predicate of the same arity and a module predicate with
 * one extra argument, fills a table for each by querying the knowledge base and records the pair.
 * Rewriting and evaluation see only predicates split beforehand, and an empty table map makes
 * rewriting a no-op.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class PropertyHierarchy extends PredicateTableRegistry implements Rewriter<Rule,Rule>,RuleCompilationContext {
    protected final KnowledgeBase knowledgeBase;
    protected final EvaluationSettings settings;
    /**
     * Maps each split predicate to its base and module predicates; the inherited tables map is
     * keyed by those two, not by the split predicate.
     */
    protected final Map<Predicate,PredicatePair> splitPredicates;

    public PropertyHierarchy(KnowledgeBase knowledgeBase,EvaluationSettings settings) {
        this.knowledgeBase=knowledgeBase;
        this.settings=settings;
        this.splitPredicates=new HashMap<Predicate,PredicatePair>();
    }

    public void splitAll(Collection<Predicate> predicates,boolean split) throws KAON2Exception, InterruptedException {
        for (Predicate predicate : predicates) {
            splitPredicate(predicate,split);
            if (ExecutionFlags.stopLoops) break;
        }
    }

    public void splitPredicate(Predicate predicate,boolean split) throws KAON2Exception, InterruptedException {
        boolean stopLoops=ExecutionFlags.stopLoops;
        if (split) {
            tables.remove(predicate);
            splitPredicates.remove(predicate);
            // The base predicate keeps the arity; the module predicate has one more argument,
            // whose last position carries the module.
            PredicatePair predicatePair=new PredicatePair(
                        KAON2Manager.factory().predicateSymbol(primaryPrefix+predicate.toString(),predicate.getArity()),
                        KAON2Manager.factory().predicateSymbol(extendedPrefix+predicate.toString(),predicate.getArity()+1)
                    );
            Term[] arguments=new Term[predicate.getArity()];
            Variable[] positiveArguments=new Variable[predicate.getArity()];
            Variable[] auxiliaryArguments=new Variable[predicate.getArity()+1];
            // Variables are named by their position and the module variable takes the next number:
            // for arity 2 the argument variables are 0 and 1 and the auxiliary list is 0, 1, 2.
            for (int index=predicate.getArity()-1;index>=0;index--) {
                Variable variable=KAON2Manager.factory().variable(""+index);
                arguments[index]=variable;
                positiveArguments[index]=variable;
                auxiliaryArguments[index]=variable;
                if (stopLoops) break;
            }
            Variable moduleVariable=KAON2Manager.factory().variable(""+predicate.getArity());
            auxiliaryArguments[predicate.getArity()]=moduleVariable;
            // The base table is filled from the literal with no module and the module table from
            // the literal whose module is the extra variable, so each module-table row ends with
            // the module value.
            AbstractPredicateNode positiveNode=materialize(KAON2Manager.factory().literal(null,true,predicate,arguments),positiveArguments,predicatePair.basePredicate);
            AbstractPredicateNode negativeNode=materialize(KAON2Manager.factory().literal(moduleVariable,true,predicate,arguments),auxiliaryArguments,predicatePair.modulePredicate);
            tables.put(predicatePair.basePredicate,positiveNode);
            tables.put(predicatePair.modulePredicate,negativeNode);
            splitPredicates.put(predicate,predicatePair);
            if (!stopLoops) return;
        }
        // With split false the predicate is unsplit: its pair and both of its tables are removed,
        // and nothing changes if it was not split.
        PredicatePair predicatePair=splitPredicates.remove(predicate);
        if (predicatePair!=null) {
            tables.remove(predicatePair.basePredicate);
            tables.remove(predicatePair.modulePredicate);
        }
    }

    protected AbstractPredicateNode materialize(Literal mainLiteral,Variable[] variables,Predicate predicate) throws KAON2Exception, InterruptedException {
        // Each tuple the cursor yields over the chosen variables is passed to the new table's
        // matches method; the cursor is disposed in finally even when querying throws.
        AbstractPredicateNode result=(AbstractPredicateNode)createTable(predicate,false);
        LiteralCursor cursor=new LiteralCursor(knowledgeBase,settings,mainLiteral,variables,null,null,knowledgeBase.getContext());
        try {
            cursor.open();
            Term[] terms=cursor.tupleBuffer();
            while (!cursor.afterLast()) {
                result.matches(terms);
                cursor.next();
                if (ExecutionFlags.stopLoops) break;
            }
        }
        finally {
            cursor.dispose();
        }
        return result;
    }

    /**
     * @return the predicates whose extensions are materialized
     */
    public Set<Predicate> getSplitPredicates() {
        return new HashSet<Predicate>(splitPredicates.keySet());
    }

    public PredicateMatch getPredicateTable(Predicate predicate) {
        return findTable(predicate);
    }

    public int indexOf(Literal literal) {
        return findTable(literal.getPredicate())==null ? -1 : literal.getArity()+1;
    }

    public boolean isTrivial() {
        return tables.isEmpty();
    }

    public Cursor2 createPlan(RuleVisitor logger,InterruptFlag interruptFlag,BindingContext context,Literal[] constraints,Variable[] variablesToBind,int outputWidth) throws KAON2Exception {
        // A buffer of width 0 holding one empty row drives the general createPlan exactly once
        // with no prior bindings; the variables to bind become the in-scope variables, so each
        // result row lists their values in that order.
        TupleBuffer input=new TupleBuffer(0);
        input.add(new Object[0]);
        return createPlan(logger,interruptFlag,context,constraints,input,new Variable[0],variablesToBind,0);
    }

    /**
     * Evaluates the literals over the materialized tables for each row of the initial plan, whose columns hold the
     * values of the variables in scope; a negative literal holds where no row of its table matches it.
     * The initial plan is read each time the result is opened. The rows of the result hold the values of the
     * variables to bind.
     */
    public Cursor2 createPlan(RuleVisitor logger,InterruptFlag interruptFlag,BindingContext context,Literal[] constraints,Cursor2 initialPlan,Variable[] newVariableBindings,Variable[] inScopeVariables,int parameters) throws KAON2Exception {
        TupleBuffer result=new TupleBuffer(inScopeVariables.length);
        // the input is read on each open(), since a caller may refill the initial plan and reopen this cursor
        return new InputDrivenPlan(initialPlan,result) {
            protected void clearAnswers() {
                result.clear();
            }

            protected void evaluate(Object[] row) throws KAON2Exception {
                // Column i of the input row binds newVariableBindings[i], pairing only as many as
                // the shorter of the two has.
                Map<Variable,Object> bindings=new HashMap<Variable,Object>();
                for (int index=0;index<newVariableBindings.length && index<row.length;index++)
                    bindings.put(newVariableBindings[index],row[index]);
                PropertyHierarchy.this.evaluate(logger,interruptFlag,context,constraints,0,bindings,inScopeVariables,result);
            }
        };
    }

    protected void evaluate(RuleVisitor logger,InterruptFlag interruptFlag,BindingContext context,Literal[] literals,int literalIndex,Map<Variable,Object> bindings,Variable[] outputVariables,TupleBuffer result) throws KAON2Exception {
        // The interrupt flag is checked on every recursive step, so a long join can be stopped
        // between literals and rows.
        interruptFlag.throwIfInterruptedKaon();
        // Every literal is satisfied: one answer row is emitted with the output variables' values,
        // null for any variable still unbound.
        if (literalIndex==literals.length) {
            Object[] tuple=new Object[outputVariables.length];
            for (int index=0;index<tuple.length;index++)
                tuple[index]=bindings.get(outputVariables[index]);
            result.add(tuple);
            return;
        }
        Literal literal=literals[literalIndex];
        // A positive literal with no table yields nothing, while a negative one with no table
        // holds, since found stays false.
        AbstractLiteralNode table=findTable(literal.getPredicate());
        boolean found=false;
        if (table!=null) {
            int arity=literal.getArity();
            boolean[] bound=new boolean[arity];
            Object[] values=new Object[arity];
            for (int index=0;index<arity;index++) {
                Term argument=literal.getArgument(index);
                // Constants are used as given and bound variables take their values; the bound
                // pattern tells the table which positions are fixed.
                values[index]=argument instanceof Variable ? bindings.get(argument) : argument;
                bound[index]=values[index]!=null;
            }
            BindingIterator cursor=table.createNode(logger,context,bound,null);
            System.arraycopy(values,0,cursor.getBindings(),0,arity);
            cursor.open();
            try {
                // For a negative literal the scan stops at the first match, since one match is
                // enough to refute it.
                while (!cursor.isAfterLast() && !(found && !literal.isPositive())) {
                    Object[] row=cursor.getRow();
                    Map<Variable,Object> extended=new HashMap<Variable,Object>(bindings);
                    boolean matches=true;
                    // Positions fixed before the scan must equal the row; an unbound variable is
                    // bound at its first occurrence and checked at later ones, so p(X,X) against
                    // row (a,b) binds X to a and then fails on b.
                    for (int index=0;index<arity && matches;index++) {
                        if (values[index]!=null)
                            matches=values[index].equals(row[index]);
                        else {
                            Variable variable=(Variable)literal.getArgument(index);
                            Object value=extended.get(variable);
                            if (value==null)
                                extended.put(variable,row[index]);
                            else
                                matches=value.equals(row[index]);
                        }
                    }
                    if (matches) {
                        found=true;
                        // Each matching row of a positive literal extends the bindings and
                        // continues with the next literal, giving a depth-first nested-loop join.
                        if (literal.isPositive())
                            evaluate(logger,interruptFlag,context,literals,literalIndex+1,extended,outputVariables,result);
                    }
                    cursor.next();
                }
            }
            finally {
                cursor.close();
            }
        }
        // Negation as failure: a negative literal passes with the unchanged bindings only when no
        // row matched.
        if (!literal.isPositive() && !found)
            evaluate(logger,interruptFlag,context,literals,literalIndex+1,bindings,outputVariables,result);
    }

    public boolean isSplit(Predicate predicate) {
        return splitPredicates.containsKey(predicate);
    }

    public Collection<Rule> rewrite(RewriterContext context,Collection<Rule> rules) throws KAON2Exception, InterruptedException {
        if (tables.isEmpty()) return rules;
        InterruptFlag monitor=((RewriterContextImpl)context).getMonitor();
        Set<Rule> result=new HashSet<Rule>();
        for (Rule rule : rules) {
            monitor.checkInterrupted();
            // Rules with more than one head literal are not handled, so the whole input is
            // returned unchanged, discarding any rules already rewritten.
            if (rule.getHeadLength()>1) return rules;
            else {
                // Rules whose single head is a split predicate are left out of the result; all
                // others, including rules with no head, are rewritten. The result is a set, so
                // rules that become equal collapse into one.
                if (rule.getHeadLength()==0 || !splitPredicates.containsKey(rule.getHeadLiteral(0).getPredicate()))
                    result.add(rewriteRule(rule));
                if (ExecutionFlags.stopLoops) break;
            }
        }
        return result;
    }

    // Body literals over split predicates are redirected to the materialized predicates;
    // a literal with a module gets the module appended as an extra argument.
    protected Rule rewriteRule(Rule rule) {
        boolean stopLoops=ExecutionFlags.stopLoops;
        Formula[] newBody=null;
        for (int index=0;index<rule.getBodyLength();index++) {
            Literal literal=rule.getBodyLiteral(index);
            PredicatePair predicatePair=splitPredicates.get(literal.getPredicate());
            if (predicatePair!=null) {
                // The body is fetched only once a literal needs redirecting, so a rule without
                // split literals passes a null body to replaceHeadOrBody.
                if (newBody==null) newBody=rule.getBodyFormulae();
                Term module=literal.getModule();
                if (module==null) newBody[index]=literal.replacePredicate(predicatePair.basePredicate);
                if (module!=null || stopLoops) {
                    // With a module the arguments are copied and the module is appended as the
                    // last argument of the module predicate, keeping the literal's sign; p(x,y)
                    // with module m becomes the module predicate over (x,y,m).
                    Term[] arguments=new Term[literal.getArity()+1];
                    for (int termIndex=literal.getArity()-1;termIndex>=0;--termIndex) {
                        arguments[termIndex]=literal.getArgument(termIndex);
                        if (stopLoops) break;
                    }
                    arguments[arguments.length-1]=module;
                    newBody[index]=KAON2Manager.factory().literal(literal.isPositive(),predicatePair.modulePredicate,arguments);
                }
            }
            if (stopLoops) break;
        }
        return rule.replaceHeadOrBody(null,newBody);
    }

    /**
     * Prepended to the split predicate's text to name its base predicate and its module predicate
     * respectively.
     */
    protected static final String primaryPrefix;
    protected static final String extendedPrefix;

    static { primaryPrefix = "".intern(); };
    static { extendedPrefix = "".intern(); };
}
