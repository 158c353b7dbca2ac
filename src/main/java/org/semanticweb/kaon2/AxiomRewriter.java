/*
 * Rewrites rules that contain F-logic molecules into ordinary rules over a fixed set of binary and
 * ternary auxiliary predicates, and passes every other axiom through unchanged. rewrite sends each
 * Rule to rewriteRule, which splits disjunctive heads, flattens molecules with
 * collectMoleculeLiterals and expands default-negated molecules into several rules. If any
 * molecule was rewritten, the changed flag makes addBridgeRules append rules that carry head-side
 * (positive) facts over to the body-side (negative) predicates, including propagation along
 * subclass links. auxCounter and changed are instance state shared by all calls within one rewrite
 * and reset in its finally block.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMethodCall;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

public class AxiomRewriter implements Rewriter<Axiom,Axiom> {
    protected static final String auxPrefix=(decodeString(decodeChars("")));
    public static final PredicateSymbol instanceOfPositive=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),2);
    public static final PredicateSymbol instanceOfNegative=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),2);
    public static final PredicateSymbol subClassOfPositive=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),2);
    public static final PredicateSymbol subClassOfNegative=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),2);
    public static final PredicateSymbol methodCallPositive=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final PredicateSymbol methodCallResultPositive=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final PredicateSymbol methodCallResultNegative=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final PredicateSymbol methodCallInheritedPositive=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final PredicateSymbol methodCallInheritedNegative=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final PredicateSymbol methodCallHigherPositive=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final PredicateSymbol methodCallHigherNegative=KAON2Manager.factory().predicateSymbol((decodeString(decodeChars(""))),3);
    public static final String methodFunctorName=(decodeString(decodeChars("")));
    /**
     * Filled in the static block below with the eleven symbols declared above plus, for each of
     * them, the symbol returned by PredicateUtil.derivedPredicate; the set is public and can be
     * modified by any caller.
     */
    public static final Set<PredicateSymbol> auxPredicates=new HashSet<PredicateSymbol>();

    static {
        auxPredicates.add(instanceOfPositive);
        auxPredicates.add(instanceOfNegative);
        auxPredicates.add(subClassOfPositive);
        auxPredicates.add(subClassOfNegative);
        auxPredicates.add(methodCallPositive);
        auxPredicates.add(methodCallResultPositive);
        auxPredicates.add(methodCallResultNegative);
        auxPredicates.add(methodCallInheritedPositive);
        auxPredicates.add(methodCallInheritedNegative);
        auxPredicates.add(methodCallHigherPositive);
        auxPredicates.add(methodCallHigherNegative);
        auxPredicates.add(PredicateUtil.derivedPredicate(instanceOfPositive));
        auxPredicates.add(PredicateUtil.derivedPredicate(instanceOfNegative));
        auxPredicates.add(PredicateUtil.derivedPredicate(subClassOfPositive));
        auxPredicates.add(PredicateUtil.derivedPredicate(subClassOfNegative));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallPositive));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallResultPositive));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallResultNegative));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallInheritedPositive));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallInheritedNegative));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallHigherPositive));
        auxPredicates.add(PredicateUtil.derivedPredicate(methodCallHigherNegative));
    }

    /**
     * Numbers the fresh auxiliary predicates made for disjunctive heads; it is reset to 0 after
     * every rewrite call, so the same names come back in later calls.
     */
    protected int auxCounter;
    /**
     * Set once any molecule has been rewritten; rewrite checks it to decide whether to append the
     * bridge rules.
     */
    protected boolean changed=false;

    /**
     * Adds to result one or more rules that replace rule, recursing on the rules it creates; it
     * adds nothing directly for the split-off molecules and relies on the recursive calls for
     * them.
     */
    protected void rewriteRule(Rule rule,Collection<Axiom> result) {
        // a disjunctive head: every F-molecule is moved into its own rule over a fresh auxiliary predicate
        if (!rule.isHeadConjunctive() && rule.getHeadLength()>0) {
            boolean hasMolecule=false;
            for (int index=0;index<rule.getHeadLength() && !hasMolecule;++index)
                if (rule.getHeadFormula(index) instanceof FMolecule)
                    hasMolecule=true;
            if (hasMolecule) {
                List<Formula> newHead=new ArrayList<Formula>();
                for (int index=0;index<rule.getHeadLength();++index) {
                    Formula headFormula=rule.getHeadFormula(index);
                    if (headFormula instanceof FMolecule) {
                        Set<Variable> freeVariables=headFormula.getFreeVariables();
                        // The arity equals the molecule's free-variable count, and the name is
                        // auxPrefix followed by the counter: the first molecule with free
                        // variables X and Y gets auxPrefix+"0" with arity 2, and the counter moves
                        // to 1.
                        PredicateSymbol auxPredicate=KAON2Manager.factory().predicateSymbol(auxPrefix+auxCounter++,freeVariables.size());
                        Term arguments[]=new Term[freeVariables.size()];
                        // The argument order follows the set's iteration order, and the same array
                        // is used for the literal in the new rule and in the new head, so both
                        // occurrences match.
                        freeVariables.toArray(arguments);
                        Literal auxLiteral=KAON2Manager.factory().literal(true,auxPredicate,arguments);
                        // The new rule has the molecule as head and the auxiliary literal as body;
                        // the recursive call flattens that molecule into literals.
                        rewriteRule(KAON2Manager.factory().rule(headFormula,new Formula[] { auxLiteral }),result);
                        newHead.add(auxLiteral);
                    }
                    else newHead.add(headFormula);
                }
                // null is passed for the body, which was not rebuilt; the same convention is used
                // at the end of the method for any part that holds no molecule.
                rule=rule.replaceHeadOrBody(newHead,null);
            }
        }
        // head remains null unless some head formula is a molecule; the same holds for body below.
        List<Formula> head=null;
        boolean headHasMolecule=false;
        for (int index=0;index<rule.getHeadLength() && !headHasMolecule;++index)
            if (rule.getHeadFormula(index) instanceof FMolecule)
                headHasMolecule=true;
        if (headHasMolecule) {
            head=new ArrayList<Formula>();
            for (int index=0;index<rule.getHeadLength();++index) {
                Formula headFormula=rule.getHeadFormula(index);
                if (headFormula instanceof FMolecule) {
                    // The head uses the positive predicates, and one molecule may contribute
                    // several literals.
                    collectMoleculeLiterals((FMolecule)headFormula,head,true);
                }
                else head.add(headFormula);
            }
        }
        List<Formula> body=null;
        boolean bodyHasMolecule=false;
        for (int index=0;index<rule.getBodyLength() && !bodyHasMolecule;++index) {
            Formula bodyFormula=rule.getBodyFormula(index);
            // A molecule under default negation also counts, because it has to be expanded
            // separately below.
            if (bodyFormula instanceof FMolecule || (bodyFormula instanceof DefaultNegation && ((DefaultNegation)bodyFormula).getFormula() instanceof FMolecule))
                bodyHasMolecule=true;
        }
        if (bodyHasMolecule) {
            body=new ArrayList<Formula>();
            for (int index=0;index<rule.getBodyLength();++index) {
                Formula bodyFormula=rule.getBodyFormula(index);
                if (bodyFormula instanceof FMolecule) {
                    collectMoleculeLiterals((FMolecule)bodyFormula,body,false);
                }
                else if (bodyFormula instanceof DefaultNegation) {
                    if (((DefaultNegation)bodyFormula).getFormula() instanceof FMolecule) {
                        // a negated molecule yields one rule per negated literal of the molecule
                        List<Literal> negatedLiterals=new ArrayList<Literal>();
                        collectMoleculeLiterals((FMolecule)((DefaultNegation)bodyFormula).getFormula(),negatedLiterals,false);
                        // Set here because the return below skips the update at the end of the
                        // method.
                        changed=true;
                        for (Literal literal:negatedLiterals) {
                            // The new body is the part already rewritten, then the negated
                            // literal, then the original formulas after this one, still
                            // unrewritten; the recursive call handles any later molecules.
                            List<Formula> newBody=new ArrayList<Formula>(body);
                            newBody.add(literal.replacePredicateAndPolarity(false,literal.getPredicate()));
                            for (int rest=index+1;rest<rule.getBodyLength();++rest)
                                newBody.add(rule.getBodyFormula(rest));
                            // head is the already-flattened head, or null when the head had no
                            // molecule.
                            rewriteRule(rule.replaceHeadOrBody(head,newBody),result);
                        }
                        return;
                    }
                    else {
                        body.add(bodyFormula);
                    }
                }
                else body.add(bodyFormula);
            }
        }
        // Reached only when no default-negated molecule was found; the parts that were not rebuilt
        // are passed as null.
        result.add(rule.replaceHeadOrBody(head,body));
        if (headHasMolecule || bodyHasMolecule) changed=true;
    }

    /**
     * Turns one molecule into literals whose context is the molecule's module and whose first
     * argument is its object. inHead picks the positive predicate in heads and the negative one in
     * bodies, except that non-inheritable method calls use methodCallPositive in both places.
     */
    public static void collectMoleculeLiterals(FMolecule molecule,Collection<? super Literal> literals,boolean inHead) {
        Term module=molecule.getModule();
        Term object=molecule.getObject();
        if (molecule.getInstanceOf()!=null) // instance-of part of the molecule
            literals.add(KAON2Manager.factory().literal(module,true,(inHead?instanceOfPositive:instanceOfNegative),object,molecule.getInstanceOf()));
        if (molecule.getSubClassOf()!=null) // subclass-of part of the molecule
            literals.add(KAON2Manager.factory().literal(module,true,(inHead?subClassOfPositive:subClassOfNegative),object,molecule.getSubClassOf()));
        for (int callIndex=0;callIndex<molecule.getNumberOfMethodCalls();++callIndex) {
            FMethodCall methodCall=molecule.getMethodCall(callIndex);
            PredicateSymbol predicate=null;
            switch (methodCall.getType()) {
                case NONINHERITABLE_SCALAR:
                case NONINHERITABLE_SET_VALUED:
                    predicate=methodCallPositive;
                    break;
                case INHERITABLE_SCALAR:
                case INHERITABLE_SET_VALUED:
                    predicate=(inHead?methodCallResultPositive:methodCallResultNegative);
                    break;
                case SIGNATURE_SCALAR:
                    predicate=(inHead?methodCallInheritedPositive:methodCallInheritedNegative);
                    break;
                case SIGNATURE_SET_VALUED:
                    predicate=(inHead?methodCallHigherPositive:methodCallHigherNegative);
                    break;
            }
            Term method;
            // A call without arguments uses the bare method name; for m(a,b) the method term is
            // methodFunctorName applied to m, a and b, that is three arguments.
            if (methodCall.getNumberOfArguments()==0)
                method=methodCall.getMethodName();
            else {
                Term arguments[]=new Term[1+methodCall.getNumberOfArguments()];
                arguments[0]=methodCall.getMethodName();
                for (int argumentIndex=0;argumentIndex<methodCall.getNumberOfArguments();++argumentIndex)
                    arguments[1+argumentIndex]=methodCall.getArgument(argumentIndex);
                method=KAON2Manager.factory().functionalTerm(methodFunctorName,arguments);
            }
            // One literal is emitted for each result term; a molecule nested in a result is
            // flattened right after its literal, with the same inHead.
            for (int resultIndex=0;resultIndex<methodCall.getNumberOfResults();++resultIndex) {
                literals.add(KAON2Manager.factory().literal(module,true,predicate,object,method,methodCall.getResultTerm(resultIndex)));
                if (methodCall.getResultFMolecule(resultIndex)!=null) 
                    collectMoleculeLiterals(methodCall.getResultFMolecule(resultIndex),literals,inHead);
            }
        }
    }

    /**
     * Adds the full set of bridge rules twice: once with a null module term and once with a
     * variable in the module position.
     */
    protected void addBridgeRules(Collection<Axiom> result) {
        addTransitivityRules(null,result);
        addTransitivityRules(KAON2Manager.factory().variable(""),result);
    }

    /**
     * Each positive predicate implies its negative counterpart, and the negative subclass,
     * instance, inherited and higher predicates are closed under subclass chains;
     * methodCallPositive gets no rule here because it is used unchanged in both heads and bodies.
     */
    protected void addTransitivityRules(Term module,Collection<Axiom> result) {
        Variable x=KAON2Manager.factory().variable("");
        Variable y=KAON2Manager.factory().variable("");
        Variable z=KAON2Manager.factory().variable("");
        Variable w=KAON2Manager.factory().variable("");
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,subClassOfNegative,x,y),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,subClassOfPositive,x,y)
                }));
        // Chains subclass links: from subclass-positive facts (a,b) and (b,c), the previous rule
        // gives subclass-negative (b,c), and this rule then gives subclass-negative (a,c).
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,subClassOfNegative,x,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,subClassOfPositive,x,y),
                        KAON2Manager.factory().literal(module,true,subClassOfNegative,y,z)
                }));
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,instanceOfNegative,x,y),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,instanceOfPositive,x,y)
                }));
        // An instance of y is also an instance of every class that y is a subclass of,
        // transitively.
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,instanceOfNegative,x,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,instanceOfPositive,x,y),
                        KAON2Manager.factory().literal(module,true,subClassOfNegative,y,z)
                }));
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,methodCallResultNegative,x,y,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,methodCallResultPositive,x,y,z)
                }));
        // A result stated for class w also holds for any x that is a subclass of w; the two pairs
        // of rules below follow the same pattern for their predicates.
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,methodCallResultNegative,x,y,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,methodCallResultPositive,w,y,z),
                        KAON2Manager.factory().literal(module,true,subClassOfNegative,x,w)
                }));
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,methodCallInheritedNegative,x,y,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,methodCallInheritedPositive,x,y,z)
                }));
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,methodCallInheritedNegative,x,y,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,methodCallInheritedPositive,w,y,z),
                        KAON2Manager.factory().literal(module,true,subClassOfNegative,x,w)
                }));
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,methodCallHigherNegative,x,y,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,methodCallHigherPositive,x,y,z)
                }));
        result.add(KAON2Manager.factory().rule(
                KAON2Manager.factory().literal(module,true,methodCallHigherNegative,x,y,z),
                new Formula[] {
                        KAON2Manager.factory().literal(module,true,methodCallHigherPositive,w,y,z),
                        KAON2Manager.factory().literal(module,true,subClassOfNegative,x,w)
                }));
    }
    
    /**
     * The context has to be a RewriterContextImpl, because the cast supplies the interrupt
     * monitor. The result is a HashSet, so duplicate axioms collapse into one and the input order
     * is lost. The interrupt check runs once per axiom.
     */
    public Collection<Axiom> rewrite(RewriterContext context,Collection<Axiom> axioms) throws KAON2Exception,InterruptedException {
        try {
            InterruptFlag monitor=((RewriterContextImpl)context).getMonitor();
            Set<Axiom> result = new HashSet<Axiom>();
            for (Axiom axiom:axioms) {
                monitor.checkInterrupted();
                if (axiom instanceof Rule) {
                    rewriteRule((Rule)axiom,result);
                }
                else result.add(axiom);
            }
            // Bridge rules are added only once, after all axioms, and only when some rewrite
            // actually happened.
            if (changed) addBridgeRules(result);
            return result;
        }
        finally {
            // Resetting in finally clears the per-call state even when an exception or an
            // interrupt ends the call.
            auxCounter=0;
            changed=false;
        }
    }

    // strings of one character get their first character flipped
    private static char[] decodeChars(String s) {
        char[] chars=s.toCharArray();
        int length;
        do {
            length=chars.length;
            if (length!=1) return chars;
        } while (length==0);
        chars[0]^=0x48;
        return chars;
    }

    // XOR every character with a key cycling over five values
    private static String decodeString(char[] chars) {
        for (int i=0;i<chars.length;++i) {
            int key;
            switch (i%5) {
                case 0:
                    key=97;
                    break;
                case 1:
                    key=68;
                    break;
                case 2:
                    key=48;
                    break;
                case 3:
                    key=28;
                    break;
                default:
                    key=72;
                    break;
            }
            chars[i]^=key;
        }
        // The result is interned, so equal decoded names share one String instance.
        return new String(chars).intern();
    }
}
