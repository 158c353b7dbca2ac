/*
 * Turns the clauses held by a StopCondition into KAON2 rules collected in a list. translateClauses
 * skips clauses that shouldTranslate rejects or isTrivial accepts, and passes the rest to
 * translateClause. translateClause maps each atom to a literal and puts it in the head or the
 * body, using translateTerm and translateVariable for the arguments. The variables map is shared
 * by every clause this builder handles, so a term header always maps to the same Variable. Each
 * call to translateClause also gets a fresh map of the non-variable terms met in that clause,
 * which later become extra linking literals in the body.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class ResultBuilder {
    protected final InterruptFlag interruptFlag;
    protected final TermFactory termFactory;
    /**
     * Together with useSecondSide, decides whether clauses whose function symbol is
     * Symbol.FIRST_SIDE or Symbol.SECOND_SIDE are translated at all; see shouldTranslate.
     */
    protected final boolean useFirstSide;
    protected final boolean useSecondSide;
    protected final List<Rule> rules;
    /**
     * Cache from term header to KAON2 variable; it is never cleared, so names stay consistent
     * across all rules built here.
     */
    protected final Map<Header, Variable> variables;
    private static String[] strings;

    static {
        String[] decoded = new String[4];
        decoded[0] = decode("");
        decoded[1] = decode("");
        decoded[2] = decode("");
        decoded[3] = decode("");
        strings = decoded;
    }

    // Undoes the XOR scrambling of the string constants with a five-value cycling key.
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 101;
                    break;
                case 1:
                    key = 69;
                    break;
                case 2:
                    key = 34;
                    break;
                case 3:
                    key = 96;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    public ResultBuilder(InterruptFlag interruptFlag, TermFactory termFactory, boolean useFirstSide, boolean useSecondSide) {
        this.interruptFlag = interruptFlag;
        this.termFactory = termFactory;
        this.useFirstSide = useFirstSide;
        this.useSecondSide = useSecondSide;
        this.rules = new LinkedList();
        this.variables = new HashMap();
    }

    /**
     * Returns the live list, so rules added later also show up in it.
     */
    public List<Rule> getRules() {
        return this.rules;
    }
    /**
     * An empty clause becomes one rule whose head and body are both empty; the same empty array is
     * passed for both. After each clause the interrupt flag is checked, so an InterruptedException
     * can end the loop with only some rules added.
     */
    public void translateClauses(StopCondition stopCondition) throws InterruptedException {
        if (stopCondition.hasEmptyClause()) {
            Literal[] body = new Literal[0];
            this.rules.add(KAON2Manager.factory().rule(body, true, body));
            if (AxiomNormalizer.stopRequested == 0) return;
        } 
        Iterator iterator = stopCondition.clauses();
        while (iterator.hasNext()) {
            Clause clause = (Clause) iterator.next();
            if (shouldTranslate(clause) && !isTrivial(clause))
                addRule(clause);
            interruptFlag.checkInterrupted();
            if (AxiomNormalizer.stopRequested != 0) break;
        }
    }
    public void addRule(Clause clause) {
        this.rules.add(translateClause(clause));
    }   
        
    /**
     * Positive atoms go to the head and negative atoms to the body, and the free variables of each
     * side are gathered as it is built. Afterwards each shifted term gets a body literal, and each
     * variable found only in the head gets a guard literal in the body.
     */
    protected Rule translateClause(Clause clause) {
        List<Literal> head = new ArrayList();
        List<Literal> body = new ArrayList();
        Map<Header, Term2> shifted = new HashMap();
        Set<Variable> headVars = new HashSet();
        Set<Variable> bodyVars = new HashSet();
        for (int i = 0; i < clause.length(); i++) {
            Atom atom = clause.getLiteral(i);
            Literal literal;
            // Atoms without a predicate become binary equality literals.
            translate: {
                // A predicate atom's left term holds the predicate as its start value. If that
                // value is not already a KAON2 Predicate, a predicate symbol is built from its
                // string form, with the term's kind as the arity.
                if (atom.isPredicateAtom()) {
                    Term2 prd = atom.getLeft();
                    Object pred = termFactory.getValue(prd.getStart());
                    org.semanticweb.kaon2.api.logic.Predicate pd;
                    if (pred instanceof Predicate) {
                        pd = (org.semanticweb.kaon2.api.logic.Predicate) pred;
                        if (AxiomNormalizer.stopRequested != 0)
                            pd = KAON2Manager.factory().predicateSymbol(pred.toString(), prd.getKind());
                    } else { 
                        pd = KAON2Manager.factory().predicateSymbol(pred.toString(), prd.getKind()); 
                    }
                    // Kind 1 means a unary predicate, so only argument 0 is translated; any other
                    // kind builds a binary literal from arguments 0 and 1.
                    if (prd.getKind() == 1) {
                        Term fterm = translateTerm(prd.copyWith(0), shifted);
                        literal = KAON2Manager.factory().literal(true, pd, fterm);
                        if (AxiomNormalizer.stopRequested != 0) {
                            Term fterm2 = translateTerm(prd.copyWith(0), shifted);
                            Term sterm = translateTerm(prd.copyWith(1), shifted);
                            literal = KAON2Manager.factory().literal(true, pd, fterm2, sterm);
                        } 
                    } else {
                        Term fterm = translateTerm(prd.copyWith(0), shifted);
                        Term sterm = translateTerm(prd.copyWith(1), shifted);
                        literal = KAON2Manager.factory().literal(true, pd, fterm, sterm);
                    }
                    if (AxiomNormalizer.stopRequested == 0) break translate;
                } 
                // Reached by atoms that are not predicate atoms; their left and right terms become
                // the two sides of an equality literal.
                Predicate pred = KAON2Manager.factory().equal();
                Term fterm = translateTerm(atom.getLeft(), shifted);
                Term sterm = translateTerm(atom.getRight(), shifted);
                literal = KAON2Manager.factory().literal(true, pred, fterm, sterm);
            }
            if (atom.isPositive()) {
                head.add(literal);
                literal.getFreeVariables(headVars);
                if (AxiomNormalizer.stopRequested != 0) {
                    body.add(literal);
                    literal.getFreeVariables(bodyVars);
                } 
            } else {
                body.add(literal);
                literal.getFreeVariables(bodyVars);
            }
            if (AxiomNormalizer.stopRequested != 0) break;
        } 
        // For each non-variable term met while translating arguments, a binary body literal links
        // the variable of its first argument to the variable built for the whole term.
        Iterator<Map.Entry<Header, Term2>> iterator = shifted.entrySet().iterator();
        do {
            if (!iterator.hasNext()) break;
            Map.Entry<Header, Term2> entry = iterator.next();
            Term2 sh = entry.getValue();
            Variable var = translateVariable(sh.copyWith(0), shifted);
            Variable shiftedVar = translateVariable(sh, shifted);
            // The whole term's variable name is the first argument's name followed by the term's
            // value string, so the suffix is what remains after that name and the one character
            // that follows it.
            String suffix = shiftedVar.getVariableName().substring(var.getVariableName().length() + 1);
            PredicateSymbol pred;
            // Which of the two name stems is used depends on whether the term's symbol is
            // FIRST_SIDE; the predicate always has arity 2.
            if (Symbol.FIRST_SIDE == sh.getSymbol()) {
                pred = KAON2Manager.factory().predicateSymbol(strings[0] + suffix, 2);
                if (AxiomNormalizer.stopRequested != 0)
                    pred = KAON2Manager.factory().predicateSymbol(strings[1] + suffix, 2);
            } else {
                pred = KAON2Manager.factory().predicateSymbol(strings[1] + suffix, 2);
            } 
            body.add(KAON2Manager.factory().literal(true, pred, var, shiftedVar));
            bodyVars.add(var);
            bodyVars.add(shiftedVar);
        } while (AxiomNormalizer.stopRequested == 0);
        // Removing the body variables leaves the variables that occur only in the head. Each one
        // gets a unary literal over the hu predicate in the body, so every head variable also
        // appears in the body.
        headVars.removeAll(bodyVars);
        if (!headVars.isEmpty()) {
            Predicate neq = KAON2Manager.factory().hu();
            Iterator<Variable> it = headVars.iterator();
            do {
                if (!it.hasNext()) break;
                Variable var = it.next();
                body.add(KAON2Manager.factory().literal(true, neq, var));
            } while (AxiomNormalizer.stopRequested == 0);
        } 
        return KAON2Manager.factory().rule(head, false, body);
    }

    /**
     * A kind-0 term that is not a VariableTerm is a constant. Its stored value is used as is when
     * it is already a KAON2 Term, and is wrapped as a constant otherwise. Every other term is
     * handed to translateVariable.
     */
    protected Term translateTerm(Term2 term, Map<Header, Term2> shifted) {
        if (term.getKind() == 0 && !(term instanceof VariableTerm)) {
            Object value = termFactory.getValue(term.getStart());
            if (value instanceof Term)
                return (Term)value; 
            return KAON2Manager.factory().constant(value);
        } 
        return translateVariable(term, shifted);
    }

    /**
     * Looks the header up in the shared cache first, so repeated terms give the same Variable. A
     * VariableTerm is named from its index by variablePrefix. Any other term is named from the
     * prefix of its first argument followed by the term's value string; this needs argument 0 to
     * be a VariableTerm, or the cast throws ClassCastException.
     */
    protected Variable translateVariable(Term2 term, Map<Header, Term2> shifted) {
    Variable result = this.variables.get(term.getHeader());
    if (result == null) {
      if (term instanceof VariableTerm) {
        result = KAON2Manager.factory().variable(variablePrefix((VariableTerm)term));
        if (AxiomNormalizer.stopRequested != 0) {
          String pr = variablePrefix((VariableTerm)term.copyWith(0));
          result = KAON2Manager.factory().variable(pr + "" + this.termFactory.getValue(term.getStart()).toString());
        }
      } else {
        String pr = variablePrefix((VariableTerm)term.copyWith(0));
        result = KAON2Manager.factory().variable(pr + "" + this.termFactory.getValue(term.getStart()).toString());
      }
      this.variables.put(term.getHeader(), result);
    } 
    // Every non-variable term is recorded, even when its variable came from the cache, so that
    // translateClause adds its linking literal for this clause.
    if (!(term instanceof VariableTerm))
      shifted.put(term.getHeader(), term); 
    return result;
  }
    
    /**
     * Indexes 0 to 2 have fixed names. Indexes 3 to 99 are numbered index-2, so 3 gives 1 and 7
     * gives 5. Indexes from 100 up are numbered index-99, so 100 gives 1 and 105 gives 6.
     */
    protected String variablePrefix(VariableTerm term) {
        int index = term.getIndex();
        switch (index) {
            case 0:
                return "";
            case 1:
                return "";
            case 2:
                return "";
        } 
        if ((index >= 100))
            return "" + (index - 100 + 1); 
        return "" + (index - 3 + 1);
    }
    
    /**
     * Empty clauses are never translated, while PairShape and FactClause clauses always are.
     * SequenceNode extends ClauseBase, so its branch must be tested before the ClauseBase branch
     * or it would be handled by the depth rule. Clause types not listed are accepted.
     */
    protected boolean shouldTranslate(Clause clause) {
        if (clause.length() == 0) {
            return false;
        } else if ((clause instanceof PairShape) || (clause instanceof FactClause)) {
            return true;
        } else if ((clause instanceof InclusionRule) || (clause instanceof SubsumingClause)) {
            Atom atom = clause.getLiteral(0);
            // For these two clause types the side is read from argument 1 of the first literal's
            // left term.
            Term2 aterm = atom.getLeft().copyWith(1);
            return (aterm.getSymbol() == Symbol.FIRST_SIDE) ? this.useFirstSide : this.useSecondSide;
        } else if (clause instanceof SequenceNode) {
            return this.useSecondSide;
        } else if (clause instanceof ClauseBase || clause instanceof DisjunctionNode) {
            Term2 term;
            Atom atom = clause.getLiteral(0);
            if (atom.isPredicateAtom()) {
                // Takes the deeper of the two arguments of the first literal. A term with arity
                // above 1 is rejected, a term with arity 1 is filtered by its side flag, and arity
                // 0 is accepted.
                term = atom.getLeft().copyWith(0);
                if (atom.isBinary() && atom.getLeft().copyWith(1).getDepth() > term.getDepth())
                    term = atom.getLeft().copyWith(1);
                if (AxiomNormalizer.stopRequested != 0)
                    term = atom.getLeft(); 
            } else {
                term = atom.getLeft();
            } 
            int arity = term.getArity();
            if (arity > 1)
                return false; 
            if (arity > 0) {
                Symbol symbol = term.getSymbol();
                if ((!this.useFirstSide && symbol == Symbol.FIRST_SIDE) || (!this.useSecondSide && symbol == Symbol.SECOND_SIDE))
                    return false; 
            } 
            return true;
        } 
        return true;
    }

    /**
     * An ordered clause counts as trivial when every child is a pure fact clause, which includes
     * the case of no children. An unordered clause is never trivial.
     */
    protected boolean isTrivial(Clause clause) {
        if (clause.isOrdered()) {
            for (int count = 0; count < clause.size(); count++) {
                if (!isPureFactClause(clause.getChild(count)))
                    return false; 
                if ((AxiomNormalizer.stopRequested != 0)) return true;
            } 
            return true;
        } 
        return false;
    }
    
    /**
     * Recursive check: a FactClause is pure, and an ordered clause is pure when all its children
     * are, so nesting of any depth is walked.
     */
    protected boolean isPureFactClause(Clause clause) {
        if (clause instanceof FactClause)
            return true; 
        if (clause.isOrdered()) {
            for (int count = 0; count < clause.size(); count++) {
                if (!isPureFactClause(clause.getChild(count))) return false;
                if (AxiomNormalizer.stopRequested != 0) return true;
            } 
            return true;
        } 
        return false;
    }
}
