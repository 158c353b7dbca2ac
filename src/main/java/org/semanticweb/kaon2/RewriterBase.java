/*
 * Rewrites a collection of logic rules into a new rule list. collectPredicates scans every head
 * and body literal, rejects non-constant functional terms, decides whether equality handling is
 * needed, and gives each predicate a RewrittenPredicateDefinition in the rewriters map.
 * rewriteRules then splits conjunctive heads, normalizes each rule (moving inequalities across as
 * equalities and replacing constant arguments with guarded variables), eliminates body equalities
 * and adds hu literals for head-only variables. addCopyRules and addEqualityAxioms then append
 * copy, inequality and equality rules. The rewriters, constantPredicates and outputRules fields
 * are per-call state that rewrite clears in its finally block; constantFacts outlives the call for
 * getConstantFacts.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Datatype;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;

/**
 * createRewriter is the per-predicate hook that subclasses can override; here it always returns
 * IdentityRewriter, so without an override, rewritable predicates keep their literals as the
 * rewriter returns them.
 */
public class RewriterBase {
    
    /**
     * Prepended to a predicate's URI by withPrefix to build a same-kind predicate; set in the
     * static block.
     */
    protected static final String uriPrefix;
    /**
     * Followed by a counter to name the one-argument fact predicates that getConstantPredicate
     * registers in constantFacts.
     */
    protected static final String constantPredicatePrefix;
    /**
     * Zero-length head shared by the constraint rules built in addInequalityRules.
     */
    protected static final Literal[] emptyLiterals;
    
    /**
     * Queried through match by isDefined and needsRewriting to tell known and built-in predicates
     * apart.
     */
    protected final OntologyIndex signature;
    /**
     * Filled by collectPredicates and read by rewriteLiteral and addCopyRules; rewriteLiteral
     * calls get(predicate).rewrite with no null check, so every predicate it is asked about must
     * have an entry here.
     */
    protected final Map<Predicate,RewrittenPredicateDefinition> rewriters;
    /**
     * Maps each constant to its guard predicate; its size also serves as the counter in the
     * generated predicate names, so the first constant gets suffix 0 and the second gets 1.
     */
    protected final Map<Constant,Predicate> constantPredicates;
    /**
     * Predicates in this set get IdentityRewriter in collectPredicates, whatever else holds for
     * them.
     */
    protected final Set<Predicate> excludedPredicates;
    
    /**
     * Non-null only while rewrite runs; getConstantPredicate and the add methods append to it, so
     * they must only be called from inside rewrite.
     */
    protected List<Rule> outputRules;
    /**
     * Reset to null at the start of each rewrite and created lazily when the first constant is
     * replaced; it stays null if no constant was replaced.
     */
    protected PredicateTableRegistry constantFacts;
    
    /**
     * Five entries from the static block: index 0 is the error message of checkNoFunctionalTerms,
     * 1 and 2 are URIs checked by isReplaceableArgument, 3 prefixes guard predicate names, and 4
     * prefixes fresh variable names in addHeadVariableRules.
     */
    private static String[] strings;
    
    /**
     * Stores the given set itself rather than a copy, so later changes the caller makes to
     * excludedPredicates affect subsequent rewrite calls.
     */
    public RewriterBase(OntologyIndex signature, Set<Predicate> excludedPredicates) throws KAON2Exception {
        this.signature=signature;
        this.excludedPredicates=excludedPredicates;
        this.rewriters=new HashMap<Predicate, RewrittenPredicateDefinition>();
        this.constantPredicates=new HashMap<Constant,Predicate>();
    }
    
    /**
     * The steps depend on each other in order: collectPredicates must fill rewriters before any
     * literal is rewritten, and its equality flag decides both constant replacement and which
     * extra rules get added.
     */
    public Collection<Rule> rewrite(InterruptFlag interruptFlag, Collection<Rule> rules) throws KAON2Exception, InterruptedException {
        try {
            // Clearing this first keeps facts from an earlier call from being returned by
            // getConstantFacts after this one.
            constantFacts=null;
            outputRules=new ArrayList<Rule>();
            boolean needEquality=collectPredicates(rules);
            // The equality flag doubles as rewriteConstants, so constants are replaced by guarded
            // variables only when equality is in play.
            rewriteRules(needEquality,rules);
            addCopyRules(needEquality);
            if (needEquality) addEqualityAxioms();
            return outputRules;
        }
        finally {
            // Runs on success and on exceptions alike, so a failed call leaves no rewriters or
            // constant mappings behind for the next one.
            outputRules=null;
            rewriters.clear();
            constantPredicates.clear();    
        }
    }
    
    public PredicateTableRegistry getConstantFacts() {
        return constantFacts;
    }
    
    /**
     * Equality is needed if equal occurs in a head, notEqual occurs in a body, or equal is defined
     * in the signature. Each remaining predicate then gets a rewriter: built-in or excluded
     * predicates get IdentityRewriter; otherwise, if equality is needed or the predicate occurs in
     * some head, it gets an UnrewrittenPredicate; only body-only predicates without equality reach
     * createRewriter. For example, with no equality, q in p(x) :- q(x) goes to createRewriter
     * while p gets UnrewrittenPredicate.
     */
    protected boolean collectPredicates(Collection<Rule> rules) throws KAON2Exception {
        boolean needEquality=false;
        // if equality is used, the predicates get UnrewrittenPredicate rewriters
        Set<Predicate> headPredicates=new HashSet<Predicate>();
        Set<Predicate> bodyPredicates=new HashSet<Predicate>();
        for (Rule rule : rules) {
            for (int index=0;index<rule.getHeadLength();index++) {
                Literal headLiteral = rule.getHeadLiteral(index);
                checkNoFunctionalTerms(headLiteral);
                Predicate headPredicate = headLiteral.getPredicate();
                if (KAON2Manager.factory().equal().equals(headPredicate)) needEquality=true;
                headPredicates.add(headPredicate);
                // Head predicates are also added to the body set, so the loop below assigns a
                // rewriter to every predicate that occurs anywhere.
                bodyPredicates.add(headPredicate);
            }
            for (int index=0;index<rule.getBodyLength();index++) {
                Literal bodyLiteral = rule.getBodyLiteral(index);
                checkNoFunctionalTerms(bodyLiteral);
                Predicate bodyAtomPredicate = bodyLiteral.getPredicate();
                if (KAON2Manager.factory().notEqual().equals(bodyAtomPredicate)) needEquality=true;
                bodyPredicates.add(bodyAtomPredicate);
            }
        }
        // equal and hu get fixed rewriters just below, and notEqual gets none because
        // normalizeRule rewrites notEqual literals using the rewriter for equal.
        bodyPredicates.remove(KAON2Manager.factory().equal());
        bodyPredicates.remove(KAON2Manager.factory().notEqual());
        bodyPredicates.remove(KAON2Manager.factory().hu());
        if (isDefined(KAON2Manager.factory().equal())) needEquality=true;
        
        rewriters.put(KAON2Manager.factory().hu(), IdentityRewriter.INSTANCE);
        rewriters.put(KAON2Manager.factory().equal(), new UnrewrittenPredicate(KAON2Manager.factory().equal()));
        
        for (Predicate bodyPredicate : bodyPredicates) {
        	if (needsRewriting(bodyPredicate) || excludedPredicates.contains(bodyPredicate)) rewriters.put(bodyPredicate,IdentityRewriter.INSTANCE);
        	else {
        		if (needEquality||headPredicates.contains(bodyPredicate))
        			rewriters.put(bodyPredicate,new UnrewrittenPredicate(bodyPredicate));
        		else rewriters.put(bodyPredicate,createRewriter(bodyPredicate));
        	}
        }
        
        return needEquality;
    }
    
    /**
     * Rejects any argument that is a FunctionalTerm but not a Constant, so only variables and
     * constants reach the later steps, which test arguments with getArgumentVariable and
     * getArgumentConstant.
     */
    protected void checkNoFunctionalTerms(Literal literal) throws KAON2Exception {
        for (int index=0;index<literal.getArity();index++) {
            Term term=literal.getArgument(index);
            if (term instanceof FunctionalTerm) {
            	if (!(term instanceof Constant)) throw new KAON2Exception(strings[0]);
            }
        }
    }

    protected RewrittenPredicateDefinition createRewriter(Predicate inputPredicate) {
        return IdentityRewriter.INSTANCE;
    }

    /**
     * rewriteConstants is the equality flag from collectPredicates.
     */
    protected void rewriteRules(boolean rewriteConstants,Collection<Rule> rules) throws KAON2Exception {
        for (Rule rule : rules)
            rewriteRule(rule,rewriteConstants);
    }

    /**
     * A conjunctive head with several formulas becomes one rule per head formula, built with
     * replaceHeadOrBody and a null body argument; a single-formula or disjunctive head is passed
     * on whole.
     */
    protected void rewriteRule(Rule rule,boolean rewriteConstants) throws KAON2Exception {
        if (rule.isHeadConjunctive() && rule.getHeadLength()>1) {
            for (int index=0;index<rule.getHeadLength();index++) {
                Rule newRule=rule.replaceHeadOrBody(new Formula[] { rule.getHeadFormula(index) }, null );
                addRewrittenRule(newRule,rewriteConstants);
            }
        }
        else {
            addRewrittenRule(rule,rewriteConstants);
        }
    }

    /**
     * Each rule goes through normalization, then equality elimination, then hu literals for
     * head-only variables, so eliminateEquality sees literals after rewriting and constant
     * replacement; rules reported as tautologies are not output.
     */
    protected void addRewrittenRule(Rule rule,boolean rewriteConstants) throws KAON2Exception {
        Rule normalizedRule=normalizeRule(rule,rewriteConstants);
        Rule eliminated=eliminateEquality(normalizedRule,rewriteConstants);
        Rule savetyEnsured=addDomainFacts(eliminated);
        if (!savetyEnsured.isTautology()) outputRules.add(savetyEnsured);
    }

    /**
     * A notEqual literal swaps sides as an equal literal: in the head it becomes an equal literal
     * in the body, and in the body it becomes an equal literal in the head. For example, p(x) :-
     * q(x,y), x != y gives head p(x), x = y and body q(x,y). Guard literals for replaced constants
     * are always added to the body list, wherever their literal ends up, and they precede that
     * literal because rewriteLiteral appends them before it returns.
     */
    protected Rule normalizeRule(Rule rule,boolean useRegister) throws KAON2Exception {
        List<Literal> headLiterals=new ArrayList<Literal>();
        List<Literal> bodyLiterals=new ArrayList<Literal>();
        for (int index=0;index<rule.getHeadLength();index++) {
            Literal headLiteral=rule.getHeadLiteral(index);
            if (KAON2Manager.factory().notEqual().equals(headLiteral.getPredicate())) {
                headLiteral=rewriteLiteral(headLiteral,KAON2Manager.factory().equal(),useRegister,false,index,bodyLiterals);
                bodyLiterals.add(headLiteral);
            } else headLiterals.add(rewriteLiteral(headLiteral,headLiteral.getPredicate(),useRegister,true,index,bodyLiterals));
        }

        for (int index=0;index<rule.getBodyLength();index++) {
            Literal bodyLiteral=rule.getBodyLiteral(index);
            if (KAON2Manager.factory().notEqual().equals(bodyLiteral.getPredicate())) {
                bodyLiteral=rewriteLiteral(bodyLiteral,KAON2Manager.factory().equal(),useRegister,true,index,bodyLiterals);
                headLiterals.add(bodyLiteral);
            }
            else bodyLiterals.add(rewriteLiteral(bodyLiteral,bodyLiteral.getPredicate(),useRegister,false,index,bodyLiterals));
        }

        return KAON2Manager.factory().rule(headLiterals,rule.isHeadConjunctive(),bodyLiterals);
    }
    
    /**
     * Rewrites the literal with its predicate's rewriter and then, when constants are to be
     * replaced, swaps each replaceable constant argument for a variable built from index and
     * termIndex. Each replaced constant gets a guard literal for that variable in
     * additionalLiterals. For example, p(a, x) becomes p(v, x) plus the guard literal G(v), where
     * G is the guard predicate of a.
     */
    protected Literal rewriteLiteral(Literal inputLiteral, Predicate predicate, boolean rewriteConstants, boolean head, int index, List<Literal> additionalLiterals) throws KAON2Exception {
        Literal rewritten=rewriters.get(predicate).rewrite(inputLiteral);
        if (rewriteConstants && hasConstantArgument(rewritten)) {
            Term[] newArguments=new Term[rewritten.getArity()];
            for (int termIndex=0;termIndex<newArguments.length;termIndex++) {
                Term term = rewritten.getArgument(termIndex);
                if (term instanceof Constant && isReplaceableArgument(rewritten,termIndex)) {
                    Variable variable=KAON2Manager.factory().variable((head?"":"")+index+""+termIndex);
                    newArguments[termIndex]=variable;
                    Constant constant=(Constant)term;
                    Predicate constantPredicate=getConstantPredicate(constant);
                    additionalLiterals.add(KAON2Manager.factory().literal(true,constantPredicate,variable));
                }
                else newArguments[termIndex]=term;
            }
            return KAON2Manager.factory().literal(rewritten.isPositive(),rewritten.getPredicate(),newArguments);
        }
        return rewritten;
    }
    
    /**
     * Only argument 0 of a PredicateSymbol whose URI equals strings[1] or strings[2] is kept as a
     * constant; every other position is replaceable.
     */
    protected boolean isReplaceableArgument(Literal atom,int argumentIndex) {
        if (argumentIndex==0) {
            Predicate pred = atom.getPredicate();
            if (pred instanceof PredicateSymbol) {
                String uri=((PredicateSymbol)pred).getURI();
                if (strings[1].equals(uri) || strings[2].equals(uri))
                    return false;
            }
        }
        return true;
    }
    
    /**
     * Returns true as soon as getArgumentConstant yields a non-null value for some position; it
     * returns false for a literal of arity zero.
     */
    protected boolean hasConstantArgument(Literal inputLiteral) {
        for (int index=0;index<inputLiteral.getArity();index++) {
            Constant constant=inputLiteral.getArgumentConstant(index);
            if (constant!=null) return true;
        }
        return false;
    }
    
    /**
     * Memoized per constant. The first call for a constant registers it with a fresh fact
     * predicate in constantFacts and creates a guard predicate. It then adds two rules: one
     * derives the guard from the fact predicate, and one derives the guard for anything equal to a
     * fact value. Both names use the map size before insertion, so the third new constant uses
     * suffix 2 for both.
     */
    protected Predicate getConstantPredicate(Constant constant) {
        if (constantPredicates.containsKey(constant)) return constantPredicates.get(constant);
        if (constantFacts==null) constantFacts=new PredicateTableRegistry();

        PredicateSymbol predicate=KAON2Manager.factory().predicateSymbol(constantPredicatePrefix+constantPredicates.size(),1);
        // The table is created on first use of this predicate, and the constant is passed to it as
        // a one-element row.
        constantFacts.getOrCreateTable(predicate, false).matches(new Object[] { constant });

        Predicate xPredicate=KAON2Manager.factory().predicateSymbol(strings[3]+constantPredicates.size(),1);

        constantPredicates.put(constant,xPredicate);

        Variable variableTerm=KAON2Manager.factory().variable("");
        Rule rule=KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,xPredicate,variableTerm),
                                              new Formula[] { KAON2Manager.factory().literal(true,predicate,variableTerm) } );
        outputRules.add(rule);

        Variable variable=KAON2Manager.factory().variable("");
        rule=KAON2Manager.factory().rule(KAON2Manager.factory().literal(true,xPredicate,variableTerm),
                                         new Formula[] { KAON2Manager.factory().literal(true,predicate,variable),
                                                         KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,variableTerm,variable) } );
        outputRules.add(rule);

        return xPredicate;
    }
    
    /**
     * Walks the body backwards, so each removal or insertion at index leaves the earlier positions
     * still to be visited unchanged. A positive equality with a variable side substitutes that
     * variable by the other term and drops the atom. For example, q(x), x = a, r(y) becomes q(a),
     * r(y). A positive equality between equal non-variables is just dropped, and one between
     * different non-variables is kept. A negative equality with different arguments is replaced by
     * a negative FreshPredicates literal, followed by the original when rewriteConstants holds. A
     * negative equality with equal arguments is dropped.
     */
    protected Rule eliminateEquality(Rule rule,boolean rewriteConstants) {
        for (int index=rule.getBodyLength()-1;index>=0;index--) {
            Literal bodyAtom=rule.getBodyLiteral(index);
            if (PredicateRegistry.EQUALITY.equals(bodyAtom.getPredicate())) {
                Term arg0=bodyAtom.getArgument(0);
                Term arg1=bodyAtom.getArgument(1);
                
                if (bodyAtom.isPositive()) {
                	if (arg0 instanceof Variable) {
                		// arg0 = arg1
                		rule=substituteVariable(rule,(Variable)arg0,arg1,index);
                		continue;
                	}
                	if (arg1 instanceof Variable) {
                		// arg1 = arg0
                		rule=substituteVariable(rule,(Variable)arg1,arg0,index);
                		continue;
                	}
                	if (arg0.equals(arg1)) {
                		// drop atom from the rule
                		rule=substituteVariable(rule,null,null,index);
                	}
                	continue;
                }
                
                List<Literal> body=new ArrayList<Literal>(rule.getBodyLength()+1);
                for (int in=0;in<index;in++)
                	body.add(rule.getBodyLiteral(in));
                
                if (!arg0.equals(arg1)) {
                    body.add(bodyAtom.replacePredicateAndPolarity(false, FreshPredicates.INSTANCE));
                    if (rewriteConstants) body.add(bodyAtom);
                }
                
                for (int in=index+1;in<rule.getBodyLength();in++)
                	body.add(rule.getBodyLiteral(in));
                
                Literal[] body2=new Literal[body.size()];
                body.toArray(body2);
                rule=rule.replaceHeadOrBody(null, body2);
            }
        }
        return rule;
    }
    
    /**
     * Drops the body literal at index and replaces inputVariable by inputTerm everywhere else.
     * With a null variable, no argument matches, so the call only drops the literal. The rebuilt
     * rule always has its head conjunctive flag set to false.
     */
    protected Rule substituteVariable(Rule rule,Variable inputVariable,Term inputTerm,int index) {
        Literal[] newHead=new Literal[rule.getHeadLength()];
        for (int in=rule.getHeadLength()-1;in>=0;in--) {
            Literal headLiteral=rule.getHeadLiteral(in);
            newHead[in]=substituteInLiteral(headLiteral,inputVariable,inputTerm);
        }

        Literal[] newBody=new Literal[rule.getBodyLength()-1];
        for (int in=0;in<index;in++) {
            Literal bodyLiteral=rule.getBodyLiteral(in);
            newBody[in]=substituteInLiteral(bodyLiteral,inputVariable,inputTerm);
        }
        for (int in=index+1;in<rule.getBodyLength();in++) {
            Literal bodyLiteral=rule.getBodyLiteral(in);
            newBody[in-1]=substituteInLiteral(bodyLiteral,inputVariable,inputTerm);
        }
        
        return KAON2Manager.factory().rule(newHead,false,newBody);
    }
    
    /**
     * Returns the same instance when the variable does not occur, and rebuilds the literal only on
     * the first match, replacing every occurrence at once.
     */
    protected Literal substituteInLiteral(Literal literal,Variable inputVariable,Term inputTerm) {
    	for (int index=0;index<literal.getArity();index++) {
    		Variable variable=literal.getArgumentVariable(index);
    		if (variable!=null && variable.equals(inputVariable)) {
    	        Term[] newTerms=new Term[literal.getArity()];
    	        for (int termIndex=0;termIndex<newTerms.length;termIndex++) {
    	        	Term term=literal.getArgument(termIndex);
    	            if (term.equals(inputVariable)) {
    	            	newTerms[termIndex]=inputTerm;
    	            }
    	            else {
    	            	newTerms[termIndex]=term;
    	            }
    	        }
    	        return KAON2Manager.factory().literal(literal.isPositive(), literal.getPredicate(), newTerms);
    		}
    	}
    	return literal;
    }
    
    /**
     * Every variable that occurs in the head but in no body literal gets a hu literal in the body.
     * For example, p(x,y) :- q(x) becomes p(x,y) :- q(x), hu(y). The linked sets drop duplicate
     * literals but keep their first-seen order.
     */
    protected Rule addDomainFacts(Rule rule) {
        Set<Literal> newHead=new LinkedHashSet<Literal>();
        Set<Literal> newBody=new LinkedHashSet<Literal>();

        Set<Variable> allVariables=new LinkedHashSet<Variable>();
        for (int index=0;index<rule.getHeadLength();index++) {
            Literal headAtom=rule.getHeadLiteral(index);
            newHead.add(headAtom);
            for (int in=0;in<headAtom.getArity();in++) {
                Variable variable=headAtom.getArgumentVariable(in);
                if (variable!=null) allVariables.add(variable);
            }
        }
        for (int index=0;index<rule.getBodyLength();index++) {
            Literal bodyAtom=rule.getBodyLiteral(index);
            newBody.add(bodyAtom);
            for (int in=0;in<bodyAtom.getArity();in++) {
                Variable variable=bodyAtom.getArgumentVariable(in);
                if (variable!=null) allVariables.remove(variable);
            }
        }
        if (!allVariables.isEmpty()) {
            for (Variable variable : allVariables) {
                Literal bodyAtom=KAON2Manager.factory().literal(true,KAON2Manager.factory().hu(),variable);
                newBody.add(bodyAtom);
            }
        }

        Literal[] headLiterals=new Literal[newHead.size()];
        newHead.toArray(headLiterals);
        Literal[] bodyLiterals=new Literal[newBody.size()];
        newBody.toArray(bodyLiterals);

        return KAON2Manager.factory().rule(headLiterals,false,bodyLiterals);
    }
    
    /**
     * Copy rules are added only for predicates with UnrewrittenPredicate rewriters that the
     * signature defines. The order follows HashMap iteration, so the order of the output rules is
     * not fixed.
     */
    protected void addCopyRules(boolean withVariables) throws KAON2Exception {
        List<Rule> rules=new ArrayList<Rule>();
        for (RewrittenPredicateDefinition rewriter : rewriters.values()) {
            if (rewriter instanceof UnrewrittenPredicate) {
                UnrewrittenPredicate unrewritten=(UnrewrittenPredicate)rewriter;
                if (isDefined(unrewritten.originalPredicate)) {
                    // The list is reused for each predicate and holds only this predicate's copy
                    // rule when the per-argument variants are built.
                    rules.clear();
                    addCopyRule(unrewritten.originalPredicate,unrewritten.rewrittenPredicate,rules);
                    outputRules.addAll(rules);
                    
                    if (withVariables) // also copy the facts to all equal arguments
                        for (Rule rule : rules) {
                            // Equality heads are skipped; the symmetry and transitivity rules from
                            // addEqualityAxioms cover equal arguments there.
                            if (!PredicateRegistry.EQUALITY.equals(rule.getHeadLiteral(0).getPredicate()))
                                addHeadVariableRules(rule);
                        }
                }
            }
        }
        if (isDefined(KAON2Manager.factory().notEqual())) addInequalityRules(outputRules);
    }
    
    /**
     * Variables are named after their positions, so arity 2 gives out(0,1) :- in(0,1), using two
     * distinct variables.
     */
    protected void addCopyRule(Predicate inPredicate,Predicate outPredicate,List<Rule> outputRules) throws KAON2Exception {
        Variable[] terms=new Variable[inPredicate.getArity()];
        for (int index=0;index<terms.length;index++)
            terms[index]=KAON2Manager.factory().variable(""+index);

        Literal headAtom=KAON2Manager.factory().literal(true,outPredicate,terms);
        Literal bodyAtom=KAON2Manager.factory().literal(true,inPredicate,terms);
        outputRules.add(KAON2Manager.factory().rule(headAtom,new Formula[] {bodyAtom}));
    }

    /**
     * Adds two constraint rules with empty heads: no pair may be both notEqual and equal, and
     * nothing may be notEqual to itself.
     */
    protected void addInequalityRules(List<Rule> outputRules) throws KAON2Exception {
        Variable xVariable=KAON2Manager.factory().variable("");
        Variable yVariable=KAON2Manager.factory().variable("");

        Variable[] terms=new Variable[] {xVariable,yVariable};
        Literal notEqualAtom=KAON2Manager.factory().literal(true,KAON2Manager.factory().notEqual(),terms);
        Literal equalAtom=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,terms);
        outputRules.add(KAON2Manager.factory().rule(emptyLiterals,true,new Formula[] { notEqualAtom, equalAtom }));

        notEqualAtom=KAON2Manager.factory().literal(true,KAON2Manager.factory().notEqual(),xVariable,xVariable);
        outputRules.add(KAON2Manager.factory().rule(emptyLiterals,true,new Formula[] { notEqualAtom }));
    }

    /**
     * Adds two rules over the equality predicate: symmetry, which derives x=y from y=x, and
     * transitivity, which derives x=z from x=y and y=z.
     */
    protected void addEqualityAxioms() {
        Variable xVariable=KAON2Manager.factory().variable("");
        Variable yVariable=KAON2Manager.factory().variable("");
        Variable zVariable=KAON2Manager.factory().variable("");

        Literal p1xy=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,xVariable,yVariable);
        Literal p1yx=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,yVariable,xVariable);
        Literal p1xz=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,xVariable,zVariable);
        Literal p1yz=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,yVariable,zVariable);

        Rule symmetry=KAON2Manager.factory().rule(p1xy,new Formula[] { p1yx });
        outputRules.add(symmetry);

        Rule transitivity=KAON2Manager.factory().rule(p1xz,new Formula[] { p1xy, p1yz });
        outputRules.add(transitivity);
    }
    
    /**
     * For each variable position of the head, this adds a rule with a fresh variable in that
     * position and an equality linking the old and new variables in the body. For example, p'(x0)
     * :- p(x0) yields p'(n) :- p(x0), x0 = n, so copied facts also hold for all equal values.
     */
    protected void addHeadVariableRules(Rule rule) {
        Literal headAtom=rule.getHeadLiteral(0);
        for (int index=0;index<headAtom.getArity();index++) {
            Variable variable=headAtom.getArgumentVariable(index);
            if (variable!=null) {
                // The fresh name is strings[4] followed by the original variable name, so
                // variables from different positions get different names.
                Variable newVariable=KAON2Manager.factory().variable(strings[4]+variable.getVariableName());
                Term[] terms=headAtom.getArguments();
                terms[index]=newVariable;
                Literal newHead=KAON2Manager.factory().literal(headAtom.isPositive(),headAtom.getPredicate(),terms);
                Literal[] newBody=new Literal[rule.getBodyLength()+1];
                for (int i=0;i<rule.getBodyLength();i++) newBody[i]=rule.getBodyLiteral(i);
                newBody[rule.getBodyLength()]=KAON2Manager.factory().literal(true,PredicateRegistry.EQUALITY,variable,newVariable);
                
                Rule newRule=KAON2Manager.factory().rule(newHead,newBody);                
                outputRules.add(newRule);
            }
        }
    }
    
    /**
     * A predicate is defined when the signature's match returns a non-null result.
     */
    protected boolean isDefined(Predicate predicate) throws KAON2Exception {
        return signature.match(predicate)!=null;
    }
    
    /**
     * True only for predicates the signature knows and reports as built-in; unknown predicates
     * give false even if they look built-in.
     */
    protected boolean needsRewriting(Predicate predicate) throws KAON2Exception {
        PredicateMatch predicateInfo=signature.match(predicate);
        if (predicateInfo!=null) return signature.isBuiltIn(predicate);
        return false;
    }
    
    /**
     * Keeps the predicate's kind and arity and prepends uriPrefix to its URI; kinds not listed
     * fall back to a predicate symbol named from toString with the same arity.
     */
    protected static Predicate withPrefix(Predicate predicate) {
        if (predicate instanceof PredicateSymbol)
            return KAON2Manager.factory().predicateSymbol(uriPrefix+((PredicateSymbol)predicate).getURI(),predicate.getArity());  
        else if (predicate instanceof OWLClass)
            return KAON2Manager.factory().owlClass(uriPrefix+((OWLClass)predicate).getURI());
        else if (predicate instanceof ObjectProperty) 
            return KAON2Manager.factory().objectProperty(uriPrefix+((ObjectProperty)predicate).getURI());
        else if (predicate instanceof DataProperty) 
            return KAON2Manager.factory().dataProperty(uriPrefix+((DataProperty)predicate).getURI());
        else if (predicate instanceof Datatype)
            return KAON2Manager.factory().datatype(uriPrefix+((Datatype)predicate).getURI()); 
        else return KAON2Manager.factory().predicateSymbol(uriPrefix+predicate.toString(),predicate.getArity());  
    }
    
    // stored strings are XOR-scrambled with a five-character cycle
    private static String unscramble(String text) {
        // XOR is its own inverse, so passing the result through this method again returns the
        // input.
        char[] chars=text.toCharArray();
        for (int index=0;index<chars.length;index++) {
            int key;
            // The key depends only on the index modulo 5, so index 7 uses the same key as index 2.
            switch (index%5) {
                case 0:
                    key=66;
                    break;
                case 1:
                    key=29;
                    break;
                case 2:
                    key=70;
                    break;
                case 3:
                    key=116;
                    break;
                default:
                    key=2;
                    break;
            }
            chars[index]=(char)(chars[index]^key);
        }
        // Interning makes equal results share one String instance.
        return new String(chars).intern();
    }
    
    static {
        // These assignments run once when the class loads, so every static field is set before any
        // constructor or withPrefix reads it.
        constantPredicatePrefix=unscramble("");
        uriPrefix=unscramble("");
        strings=new String[] { unscramble(""), unscramble(""), unscramble(""), unscramble(""), unscramble("") };
        emptyLiterals=new Literal[] { };
    }
}
