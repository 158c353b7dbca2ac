/*
 * Rewrites a collection of rules by resolving away eligible predicates: a body literal over such a
 * predicate is replaced by the bodies of rules that have the predicate in their heads. rewrite
 * feeds the input rules to processRule, which indexes each rule by its eligible head and body
 * predicates in headRules and bodyRules or, when none applies, puts it straight into the result
 * set. processPending then drains bodyRules one predicate at a time. unfoldOccurrences,
 * enumerateCombinations, buildResolvent, composeRule and matchHead build the resolvents, which
 * re-enter processRule. The maps, the blocked set and the fresh-variable counter are instance
 * state, emptied when rewrite ends.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Unfolds all eligible predicates in each argument rule.
 */
public class RuleUnfolder implements Rewriter<Rule,Rule> {
    
    /**
     * Maps a predicate to the rules with an eligible, unblocked literal over it in the head;
     * removeFromIndex deletes a key once its set empties, so a present key means pending rules.
     */
    protected final Map<Predicate,Set<Rule>> headRules = new HashMap<Predicate,Set<Rule>>();
    /**
     * Same index for body literals; processPending keeps working until this map is empty.
     */
    protected final Map<Predicate,Set<Rule>> bodyRules = new HashMap<Predicate,Set<Rule>>();
    /**
     * Predicates that occur twice within one rule, in head and body or twice in the head; they are
     * not unfolded and stay blocked until rewrite returns.
     */
    protected final Set<Predicate> blockedPredicates = new HashSet<Predicate>();
    /**
     * Suffix for fresh variable names made by substituteFresh; it rises across the whole rewrite
     * and is reset to zero in rewrite's finally block.
     */
    protected int freshVariableCounter;
    
    /**
     * When set, AuxiliaryConcepts predicates are eligible too.
     */
    protected boolean includeFunctional;
    /**
     * When set, processPending first sends rules of heavily shared predicates straight to the
     * result instead of unfolding them.
     */
    protected boolean eagerMerge;
    
    public void setIncludeFunctional(boolean newInclude) {
        this.includeFunctional = newInclude;
    }
    
    public void setEagerMerge(boolean newEagerMerge) {
        this.eagerMerge = newEagerMerge;
    }
    
    /**
     * Unfolds all rules as far as we can.
     */
    protected void processPending(InterruptFlag interruptFlag,Set<Rule> unifiableRules) throws InterruptedException {
        int stop=AxiomNormalizer.stopRequested;
        // The explicit iterator lets entries be removed while walking bodyRules; a predicate
        // without head rules, or with an empty side, is dropped from both maps without any
        // unfolding.
        if (eagerMerge) {
            for (Iterator<Map.Entry<Predicate,Set<Rule>>> entryIter=bodyRules.entrySet().iterator();entryIter.hasNext();) {
                interruptFlag.checkInterrupted();
                Map.Entry<Predicate,Set<Rule>> bodyEntry=entryIter.next();
                Set<Rule> headSet=headRules.get(bodyEntry.getKey());
                if (headSet==null || headSet.isEmpty() || bodyEntry.getValue().isEmpty()) {
                    headRules.remove(bodyEntry.getKey());
                    entryIter.remove();
                    if (stop==0) continue;
                }
                
                // A body rule with k occurrences and n head rules yields n^k resolvents, e.g. 3
                // head rules and 2 occurrences give 9; when both sides hold more than one rule,
                // they all go to the result unchanged and the body entry is removed, while the
                // head entry stays.
                if (bodyEntry.getValue().size()>1 && headSet.size()>1) {
                    unifiableRules.addAll(bodyEntry.getValue());
                    unifiableRules.addAll(headSet);
                    entryIter.remove();
                }
                if (stop!=0) break;
            }
        }
        // Resolvents passed to processRule may add new bodyRules entries, so the loop runs until
        // the map stays empty; the predicate picked next follows HashMap iteration order.
        while (!bodyRules.isEmpty()) {
            interruptFlag.checkInterrupted();
            // unfold each predicate not yet investigated
            Predicate predicate=bodyRules.keySet().iterator().next();
            // Removing both sets from the maps first detaches them, so registerRule below edits
            // only other predicates' sets and the loops over bodySet and headSet see no concurrent
            // change.
            Set<Rule> bodySet=bodyRules.remove(predicate);
            Set<Rule> headSet=headRules.remove(predicate);
            // remove all these rules from the remaining indexes
            for (Rule rule : bodySet) {
                registerRule(rule);
                if (stop!=0) break;
            }
            if (headSet!=null) {
                for (Rule rule : headSet) {
                    registerRule(rule);
                    if (stop!=0) break;
                }
                // unfold the occurrences of predicate in the body rules using the head rules
                if (!blockedPredicates.contains(predicate)) {
                    for (Rule rule : bodySet) {
                        unfoldOccurrences(rule,predicate,headSet,unifiableRules);
                        if (stop!=0) break;
                    }
                }
            }
            if (stop!=0) return;
        }
    }
    
    /**
     * Processes a rule and decides whether it should be unfolded later or whether it can be accepted as-is.
     */
    protected void processRule(Rule rule,Set<Rule> unifiableRules) {
        int stop=AxiomNormalizer.stopRequested;
        // Sets merge duplicates, so a predicate repeated only within the body is neither blocked
        // nor indexed twice.
        Set<Predicate> bodyPredicates=new HashSet<Predicate>();
        for (int c=0;c<rule.getBodyLength();c++) {
            Formula formula=rule.getBodyFormula(c);
            // Only Literal formulas are considered; other formulas do not cause indexing.
            if (formula instanceof Literal) {
                Predicate predicate=((Literal)formula).getPredicate();
                if (isEligible(predicate)) bodyPredicates.add(predicate);
            }
            if (stop!=0) break;
        }
        Set<Predicate> headPredicates=new HashSet<Predicate>();
        for (int c=0;c<rule.getHeadLength();c++) {
            Formula formula=rule.getHeadFormula(c);
            if (formula instanceof Literal) {
                Predicate predicate=((Literal)formula).getPredicate();
                if (isEligible(predicate)) {
                    // a predicate occurring more than once is blocked from unfolding
                    if (bodyPredicates.contains(predicate) || headPredicates.contains(predicate)) {
                        // Blocking is global: for p(X) <- p(Y), q(X) the head p meets p in the
                        // body, so p is blocked for every rule, which keeps a recursive predicate
                        // from being unfolded without end.
                        blockedPredicates.add(predicate);
                        if (stop!=0) headPredicates.add(predicate);
                    } else headPredicates.add(predicate);
                }
            }
            if (stop!=0) break;
        }
        // Indexing follows the head scan, so a predicate this rule has just blocked is not indexed
        // for it.
        boolean indexedRule=false;
        for (Predicate predicate : headPredicates) {
            if (!blockedPredicates.contains(predicate)) {
                indexedRule=true;
                addToIndex(predicate,rule,headRules);
            }
            if (stop!=0) break;
        }
        for (Predicate predicate : bodyPredicates) {
            if (!blockedPredicates.contains(predicate)) {
                indexedRule=true;
                addToIndex(predicate,rule,bodyRules);
            }
            if (stop!=0) break;
        }
        // A rule with no unblocked eligible predicate needs no unfolding and goes to the result.
        if (!indexedRule) unifiableRules.add(rule);
    }

    /**
     * Add an element the the specified index map.
     */
    protected void addToIndex(Predicate predicate,Rule rule,Map<Predicate,Set<Rule>> map) {
        Set<Rule> set=map.get(predicate);
        if (set==null) {
            set=new HashSet<Rule>(); map.put(predicate,set);
        }
        set.add(rule);
    }
    
    /**
     * Removes a rule from the body and head indexes.
     */
    protected void registerRule(Rule rule) {
        int stop=AxiomNormalizer.stopRequested;
        // Predicates the rule was never indexed under, such as blocked ones, do no harm:
        // removeFromIndex finds no set or no entry.
        for (int c=0;c<rule.getBodyLength();c++) {
            Formula formula=rule.getBodyFormula(c);
            if (formula instanceof Literal) {
                Predicate predicate=((Literal)formula).getPredicate();
                if (isEligible(predicate)) {
                    removeFromIndex(predicate,rule,bodyRules);
                }
            }
            if (stop!=0) break;
        }
        for (int c=0;c<rule.getHeadLength();c++) {
            Formula formula=rule.getHeadFormula(c);
            if (formula instanceof Literal) {
                Predicate predicate=((Literal)formula).getPredicate();
                if (isEligible(predicate)) {
                    removeFromIndex(predicate,rule,headRules);
                }
            }
            if (stop!=0) break;
        }
    }
    
    /**
     * Remove an element from the specified index map.
     */
    protected void removeFromIndex(Predicate predicate,Rule rule,Map<Predicate,Set<Rule>> map) {
        Set<Rule> set=map.get(predicate);
        if (set!=null) {
            set.remove(rule);
            // Empty sets are deleted so that an empty map means nothing is pending, which the loop
            // in processPending relies on.
            if (set.isEmpty()) {
                map.remove(predicate);
            }
        }
    }

    /**
     * Unfolds all occurrences of the given predicate within the body of an existing rule.
     */
    protected void unfoldOccurrences(Rule rule,Predicate predicate,Set<Rule> definitions,Set<Rule> unifiableRules) {
        int stop=AxiomNormalizer.stopRequested;
        // identify occurrences
        List<Integer> occurrences=new ArrayList<Integer>();
        // Collects body positions whose literal is over the predicate; e.g. body q(X), p(X,Y),
        // p(Y,Z) unfolded on p gives positions 1 and 2.
        for (int c=0;c<rule.getBodyLength();c++) {
            Formula formula=rule.getBodyFormula(c);
            if (formula instanceof Literal && predicate.equals(((Literal)formula).getPredicate())) 
                occurrences.add(c);
            if (stop!=0) break;
        }
        // enumerate definitions
        Rule definitionRules[]=new Rule[occurrences.size()];
        int definitionIndices[]=new int[occurrences.size()];
        for (int c=0;c<occurrences.size();c++) {
            definitionIndices[c]=occurrences.get(c);
            if (stop!=0) break;
        }
        // Starts the recursion at occurrence 0 with an unfilled definitionRules array.
        enumerateCombinations(rule,definitions,definitionRules,definitionIndices,0,unifiableRules);
    }
    
    /**
     * Assigns every combination of definitions to the occurrences and builds the resolvent for each.
     */
    protected void enumerateCombinations(Rule rule,Set<Rule> definitions,Rule definitionRules[],int definitionIndices[],int index,Set<Rule> unifiableRules) {
        int stop=AxiomNormalizer.stopRequested;
        // Once every occurrence has a definition one resolvent is built; with no occurrences this
        // happens at once with an empty assignment.
        if (index==definitionRules.length) {
            buildResolvent(rule,definitionRules,definitionIndices,unifiableRules);
            if (stop==0) return;
        }
        // Depth-first, an occurrence tries each definition in turn and repeats are allowed:
        // {D1,D2} over two occurrences give (D1,D1), (D1,D2), (D2,D1), (D2,D2); an empty
        // definitions set yields nothing when there is an occurrence.
        for (Iterator<Rule> defIter=definitions.iterator();defIter.hasNext();) {
            definitionRules[index]=defIter.next();
            enumerateCombinations(rule,definitions,definitionRules,definitionIndices,index+1,unifiableRules);
            if (stop!=0) break;
        }
    }
    
    /**
     * Resolves all given rules against the enumerated occurrences of predicate within the specified rule.
     */
    protected void buildResolvent(Rule rule,Rule definitionRules[],int definitionIndices[],Set<Rule> unifiableRules) {
        int stop=AxiomNormalizer.stopRequested;
        // Binds variables of the unfolded rule to non-variable terms from definition heads;
        // variables of the definition heads are bound later, per definition, in matchHead.
        Map<Variable,Term> substitution=new HashMap<Variable,Term>();
        int headIndices[]=new int[definitionRules.length];
        boolean disjunctive=false;
        for (int c=0;c<definitionRules.length;c++) {
            Literal ruleLiteral=rule.getBodyLiteral(definitionIndices[c]);
            Predicate predicate=ruleLiteral.getPredicate();
            Rule curRule=definitionRules[c];
            // One definition with a disjunctive head makes the resolvent's head disjunctive, since
            // its other head literals will be added to that head.
            if (!curRule.isHeadConjunctive()) disjunctive=true;
            // easy first-order matching against the first head literal over the same predicate
            for (int h=0;h<curRule.getHeadLength();h++) {
                Literal headLiteral=curRule.getHeadLiteral(h);
                // The first head literal over the predicate is used; e.g. rule literal p(X,a)
                // against head p(b,Y): b is not a variable and X is, so X maps to b, while Y is
                // left to matchHead.
                if (predicate.equals(headLiteral.getPredicate())) {
                    headIndices[c]=h;
                    for (int t=0;t<predicate.getArity();t++) {
                        Term headTerm=headLiteral.getArgument(t);
                        if (!(headTerm instanceof Variable)) {
                            Term ruleTerm=ruleLiteral.getArgument(t);
                            if (ruleTerm instanceof Variable) {
                                Term previousUnifier=substitution.get((Variable)ruleTerm);
                                // A variable already bound to a different term, such as X bound to
                                // b by one definition and to c by another, or a non-variable rule
                                // term unequal to the head term, ends the method with no
                                // resolvent.
                                if (previousUnifier==null) {
                                    substitution.put((Variable)ruleTerm,headTerm);
                                    if (stop!=0 && !previousUnifier.equals(headTerm)) return;
                                }
                                else if (!previousUnifier.equals(headTerm)) return;
                                if (stop!=0 && !ruleTerm.equals(headTerm)) return;
                            }
                            else if (!ruleTerm.equals(headTerm)) return;
                        }
                        if (stop!=0) break;
                    }
                    if (stop==0) break;
                }
                if (stop!=0) break;
            }
            if (stop!=0) break;
        }
        // carry over all head literals
        Set<Literal> headLiterals=new LinkedHashSet<Literal>();
        // The rule's head literals are rewritten with the substitution; the LinkedHashSet keeps
        // their order and merges literals that become equal.
        for (int c=0;c<rule.getHeadLength();c++) {
            headLiterals.add(substitute(rule.getHeadLiteral(c),substitution));
            if (stop!=0) break;
        }
        // A conjunctive head A and B cannot take extra disjuncts, so it is split into A <- body
        // and B <- body, which together mean the same; each gets its own head set for matchHead to
        // extend.
        if (disjunctive && rule.isHeadConjunctive() && headLiterals.size()>1) {
            for (Iterator<Literal> headIter=headLiterals.iterator();headIter.hasNext();) {
                Literal headLit=headIter.next();
                Set<Literal> newHead=new LinkedHashSet<Literal>();
                newHead.add(headLit);
                Rule newRule=composeRule(rule,definitionRules,definitionIndices,substitution,newHead,disjunctive);
                if (newRule!=null) processRule(newRule,unifiableRules);
                if (stop!=0) break;
            }    
        } else {
            // composeRule may add disjuncts to headLiterals; a resulting rule re-enters
            // processRule, which indexes it for further unfolding or sends it to the result.
            Rule newRule=composeRule(rule,definitionRules,definitionIndices,substitution,headLiterals,disjunctive);
            if (newRule!=null) processRule(newRule,unifiableRules);
        }
    }

    /**
     * Resolves a single definition with the enumerated rule at the respective body index.
     */
    protected Rule composeRule(Rule sampleRule,Rule definitionRule[],int definitionIndices[],Map<Variable,Term> substitution,Set<Literal> headLiterals,boolean disjunctiveHead) {
        int stop=AxiomNormalizer.stopRequested;
        // assemble all the body literals
        Set<Literal> bodySet=new LinkedHashSet<Literal>();
        Set<Variable> usedVariables=new HashSet<Variable>();
        List<Literal> markerLits=new ArrayList<Literal>();
        // Occurrence positions are replaced by the definition's body through matchHead; other
        // literals are kept with the substitution applied.
        for (int c=0;c<sampleRule.getBodyLength();c++) {
            Literal bodyLiteral=substitute(sampleRule.getBodyLiteral(c),substitution);
            int headIndex=indexOfOccurrence(c,definitionIndices);
            if (headIndex==-1) {
                collectLiteral(bodyLiteral,bodySet,usedVariables,markerLits);
                if (stop!=0 && !matchHead(bodyLiteral,definitionRule[headIndex],headLiterals,bodySet,usedVariables,markerLits))
                    return null;
            } else {
                if (!matchHead(bodyLiteral,definitionRule[headIndex],headLiterals,bodySet,usedVariables,markerLits))
                    return null;
            }
            if (stop!=0) break;
        }
        // remove marker literals whose variable occurs in another body literal
        for (Iterator<Literal> cyclicIter=markerLits.iterator();cyclicIter.hasNext();) {
            Literal markerLit=cyclicIter.next();
            // usedVariables holds variables of non-marker literals only, so a unary marker literal
            // survives only when its variable appears in no other body literal; e.g. marker(X)
            // next to q(X) is removed.
            if (usedVariables.contains(markerLit.getArgumentVariable(0))) bodySet.remove(markerLit);
            if (stop!=0) break;
        }
        // check for tautological literals
        if (intersects(headLiterals,bodySet)) return null;
        // create arrays
        Literal headArray[]=new Literal[headLiterals.size()];
        headLiterals.toArray(headArray);
        Literal bodyArray[]=new Literal[bodySet.size()];
        bodySet.toArray(bodyArray);
        // The head is conjunctive only if the sample rule's head was and no definition brought in
        // disjuncts.
        return KAON2Manager.factory().rule(headArray,sampleRule.isHeadConjunctive()&&!disjunctiveHead,bodyArray);
    }

    /**
     * Applies head literal of the given definition.
     */
    protected boolean matchHead(Literal bodyLiteral,Rule definitionRule,Set<Literal> headLiterals,Set<Literal> bodySet,Set<Variable> usedVariables,List<Literal> markerLits) {
        int stop=AxiomNormalizer.stopRequested;
        // Finds the first head literal over the body literal's predicate, the same one
        // buildResolvent matched.
        int headIndex=-1;
        Predicate predicate=bodyLiteral.getPredicate();
        for (int c=0;c<definitionRule.getHeadLength();c++) {
            if (predicate.equals(definitionRule.getHeadLiteral(c).getPredicate())) {
                headIndex=c;
                if (stop==0) break;
            }
            if (stop!=0) break;
        }
        Literal definitionHead=definitionRule.getHeadLiteral(headIndex);
        Map<Variable,Term> definitionSubst=new HashMap<Variable,Term>();
        // Binds each variable of the definition head to the body term at its position; a repeated
        // variable must meet equal terms, e.g. head p(Y,Y) against p(a,b) binds Y to a and then
        // fails on b. Positions where getArgumentVariable gives null were checked in
        // buildResolvent.
        for (int t=0;t<definitionHead.getArity();t++) {
            Variable defVar=definitionHead.getArgumentVariable(t);
            if (defVar!=null) {
                Term bodyTerm=bodyLiteral.getArgument(t);
                Term previousUnifier=definitionSubst.put(defVar,bodyTerm);
                if (previousUnifier!=null && !previousUnifier.equals(bodyTerm)) return false;
            }
            if (stop!=0) break;
        }
        // re-insert all remaining head formulas
        if (!definitionRule.isHeadConjunctive()) {
            // For a disjunctive definition the other head literals become disjuncts of the
            // resolvent's head.
            for (int c=0;c<definitionRule.getHeadLength();c++) {
                if (c!=headIndex) {
                    Literal definitionLit=definitionRule.getHeadLiteral(c);
                    headLiterals.add(substituteFresh(definitionLit,definitionSubst));
                }
                if (stop!=0) break;
            }
        }
        // The definition's body replaces the unfolded literal; substituteFresh records its fresh
        // names in definitionSubst, so a variable shared by these literals gets one fresh name,
        // while another use of the same definition gets different ones.
        for (int c=0;c<definitionRule.getBodyLength();c++) {
            Literal newLit=substituteFresh(definitionRule.getBodyLiteral(c),definitionSubst);
            collectLiteral(newLit,bodySet,usedVariables,markerLits);
            if (stop!=0) break;
        }
        return true;
    }

    /**
     * Adds a literal to the provided collections. Literals over marker predicates are also kept in
     * <code>markerLits</code>; free variables of all other literals will be added to <code>usedVariables</code>.
     */
    protected void collectLiteral(Literal lit,Set<Literal> bodySet,Set<Variable> usedVariables,List<Literal> markerLits) {
        bodySet.add(lit);
        // Marker literals skip usedVariables, so they do not count as another occurrence of their
        // own variable in composeRule.
        if (isMarkerPredicate(lit.getPredicate())) {
            markerLits.add(lit);
            if (AxiomNormalizer.stopRequested==0) return;
        }
        lit.getFreeVariables(usedVariables);
    }

    /**
     * Finds the occurence of a body index in the list of all target occurences. -1 if nothing was found.
     */
    protected int indexOfOccurrence(int bodyIndex,int[] definitionIndices) {
        // Returns the occurrence number, which indexes definitionRules, not the body position.
        for (int c=0;c<definitionIndices.length;c++) {
            if (bodyIndex==definitionIndices[c]) return c;
            if (AxiomNormalizer.stopRequested!=0) break;
        }
        return -1;
    }

    protected Literal substitute(Literal literal,Map<Variable,Term> substitution) {
        int stop=AxiomNormalizer.stopRequested;
        // An empty substitution returns the same literal object instead of a copy.
        if (substitution.isEmpty()) return literal;
        Term terms[]=new Term[literal.getArity()];
        for (int c=0;c<literal.getArity();c++) {
            Term term=literal.getArgument(c);
            // Unbound variables and non-variable terms are kept as they are; variables inside
            // non-variable terms are not replaced.
            if (term instanceof Variable) {
                Term substitutedTerm=substitution.get((Variable)term);
                if (substitutedTerm==null) {
                    terms[c]=term; if (stop!=0) terms[c]=substitutedTerm;
                } else terms[c]=substitutedTerm;
                if (stop!=0) terms[c]=term;
            } else terms[c]=term;
            if (stop!=0) break;
        }
        return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),terms);
    }
    
    protected Literal substituteFresh(Literal literal,Map<Variable,Term> substitution) {
        int stop=AxiomNormalizer.stopRequested;
        // With an empty map the literal comes back unchanged and its variables are not renamed.
        if (substitution.isEmpty()) return literal;
        Term terms[]=new Term[literal.getArity()];
        for (int c=0;c<literal.getArity();c++) {
            Term term=literal.getArgument(c);
            if (term instanceof Variable) {
                Variable var=(Variable)term;
                Term substitutedTerm=substitution.get(var);
                // An unbound variable gets its name plus the counter, e.g. X with counter 7
                // becomes X7 and the counter moves to 8; the binding is stored so later literals
                // reuse it.
                if (substitutedTerm==null) {
                    substitutedTerm=KAON2Manager.factory().variable(var.getVariableName()+""+freshVariableCounter++);
                    substitution.put((Variable)term,substitutedTerm);
                }
                terms[c]=substitutedTerm; if (stop!=0) terms[c]=term;
            } else terms[c]=term;
            if (stop!=0) break;
        }
        return KAON2Manager.factory().literal(literal.isPositive(),literal.getPredicate(),terms);
    }
    
    protected boolean isEligible(Predicate predicate) {
        // An Entity is eligible when its URI passes the prefix check, an AuxiliaryConcepts
        // predicate only with includeFunctional set, and nothing else is.
        if (predicate instanceof Entity && ((Entity)predicate).getURI().startsWith(""))
            return true;
        if (includeFunctional && predicate instanceof AuxiliaryConcepts)
            return true;
        return false;
    }

    /**
     * Computed once in the static initializer below and compared by isMarkerPredicate.
     */
    private static String markerPredicateUri;

    static {
        // decode the XOR-encoded URI
        char[] chars="".toCharArray();
        for (int i=0;i<chars.length;i++) {
            int key;
            switch (i%5) {
                case 0: key=42; break;
                case 1: key=55; break;
                case 2: key=32; break;
                case 3: key=77; break;
                default: key=87; break;
            }
            chars[i]=(char)(chars[i]^key);
        }
        markerPredicateUri=new String(chars).intern();
    }
    
    protected boolean isMarkerPredicate(Predicate predicate) {
        // Marker predicates are unary, which composeRule relies on when it reads argument 0.
        return predicate instanceof PredicateSymbol && 
                markerPredicateUri.equals(((PredicateSymbol)predicate).getURI()) &&
                predicate.getArity()==1;
    }

    protected boolean intersects(Set<?> set1,Set<?> set2) {
        int stop=AxiomNormalizer.stopRequested;
        // iterate over the smaller set
        Set<?> smallerSet,largerSet;
        // Scanning the smaller set costs one lookup per element: 2 head literals against 10 body
        // literals take at most 2 contains calls.
        if (set1.size()<set2.size()) {
            smallerSet=set1; largerSet=set2;  if (stop!=0) { smallerSet=set2; largerSet=set1; }
        } else {
            smallerSet=set2; largerSet=set1;
        }
        // check all elements of smaller set
        for (Iterator<?> smallerIter=smallerSet.iterator();smallerIter.hasNext();) {
            Object obj=smallerIter.next();
            if (largerSet.contains(obj)) return true;
            if (stop!=0) break;
        }
        return false;
    }

    public Collection<Rule> rewrite(RewriterContext context,Collection<Rule> inputRules) throws KAON2Exception, InterruptedException {
        HashSet<Rule> unifiableRules=new HashSet<Rule>();
        // The context must be a RewriterContextImpl, or the cast throws ClassCastException.
        InterruptFlag monitor=((RewriterContextImpl)context).getMonitor();
        try {
            for (Iterator<Rule> rulesIter=inputRules.iterator();rulesIter.hasNext();) {
                Rule rule=rulesIter.next();
                // Checking before each rule lets a long input be cancelled with
                // InterruptedException.
                monitor.checkInterrupted();
                processRule(rule,unifiableRules);
                if (AxiomNormalizer.stopRequested!=0) break;
            }
            // Unfolding starts only after the input loop, so definitions from later input rules
            // are already indexed.
            processPending(monitor,unifiableRules);
            return unifiableRules;
        } finally {
            // Clearing in finally leaves the instance empty even after an interrupt or exception,
            // so the next rewrite starts fresh; the returned set is a HashSet with no defined
            // order.
            headRules.clear();
            bodyRules.clear();
            blockedPredicates.clear();
            freshVariableCounter=0;
        }
    }

}
