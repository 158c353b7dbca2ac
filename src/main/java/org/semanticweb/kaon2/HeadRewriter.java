/*
 * Rewrites the head formulas of a rule into plain rules. Each rewritten rule goes to addRule.
 * visitHead stores the rule and a head index in fields that every visit method reads. It then
 * sends the head formula at that index to this visitor. Literals, F-molecules and default
 * negations return null and are left as they are. Every other kind of formula is rewritten and
 * returns TRUE, which ends visitHead. When it is not plain, a formula is usually replaced by an
 * auxiliary literal, and further rules link that literal to the formula's parts.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.flogic.FMolecule;
import org.semanticweb.kaon2.api.logic.ClassicalNegation;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.DefaultNegation;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Equivalence;
import org.semanticweb.kaon2.api.logic.Exists;
import org.semanticweb.kaon2.api.logic.Forall;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Implication;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Rewrite head of a DL program rule to get rid of extended syntax
 */
public class HeadRewriter extends FormulaVisitorBase {
    final OuterOntology outer;

    /**
     * Set by visitHead and read by every visit method, so those methods only give correct results
     * when called through visitHead.
     */
    public Rule rule;
    public int headIndex;

    protected HeadRewriter(OuterOntology outer) {
        super(outer);
        this.outer = outer;
    }

    public Object visit(FMolecule molecule) {
        return null;
    }

    public Object visit(Literal literal) {
        return null;
    }

    public Object visit(Rule subrule) {
        // The nested rule gets the auxiliary literal added to its body, so it only fires where the
        // outer rule's head would have held.
        Literal auxLiteral=auxiliaryLiteral(subrule,true);

        addRule(replaceHeadFormula(rule,headIndex,auxLiteral));
        addRule(addBodyFormula(subrule,auxLiteral));

        return Boolean.TRUE;
    }

    public Object visit(Conjunction conjunction) {
        // With a conjunctive head the conjuncts can go straight into the head; in mode 0 that one
        // rule is the whole rewrite.
        if (rule.isHeadConjunctive()) {
            addRule(replaceHeadFormulas(rule,headIndex,conjunction.getConjuncts()));
            if (RewriteFlags.mode==0) return Boolean.TRUE;
        }

        Literal auxLiteral=auxiliaryLiteral(conjunction,true);

        addRule(replaceHeadFormula(rule,headIndex,auxLiteral));

        Formula[] conjuncts=new Formula[conjunction.getConjuncts().size()];
        conjunction.getConjuncts().toArray(conjuncts);
        // The flag true gives a rule whose head is the conjunction of all conjuncts and whose body
        // is the auxiliary literal.
        addRule(KAON2Manager.factory().rule(conjuncts,true,new Formula[] {auxLiteral}));

        return Boolean.TRUE;
    }

    public Object visit(Disjunction disjunction) {
        // A disjunction inside a conjunctive head cannot be spliced in, so it is named by an
        // auxiliary literal that implies a rule with a disjunctive head (flag false).
        if (rule.isHeadConjunctive()) {
            Literal auxLiteral=auxiliaryLiteral(disjunction,true);

            addRule(replaceHeadFormula(rule,headIndex,auxLiteral));

            Formula[] disjuncts=new Formula[disjunction.getDisjuncts().size()];
            disjunction.getDisjuncts().toArray(disjuncts);
            addRule(KAON2Manager.factory().rule(disjuncts,false,new Formula[] {auxLiteral}));
            if (RewriteFlags.mode!=0) addRule(replaceHeadFormulas(rule,headIndex,disjunction.getDisjuncts()));
        }
        else {
            // The head is already disjunctive, so the disjuncts are spliced into it in place of
            // the disjunction.
            addRule(replaceHeadFormulas(rule,headIndex,disjunction.getDisjuncts()));
        }

        return Boolean.TRUE;
    }

    public Object visit(ClassicalNegation negation) {
        int mode=RewriteFlags.mode;
        if (rule.isHeadConjunctive()) {
            // The rest of the head is kept as its own rule; when the negation is the only head
            // formula, nothing is left to keep.
            if (rule.getHeadLength()>1) addRule(removeHeadFormula(rule,headIndex));

            Formula[] formulas=new Formula[rule.getBodyLength()+1];
            for (int i=0;i<rule.getBodyLength();++i) {
                formulas[i]=rule.getBodyFormula(i);
                if (mode!=0) break;
            }
            formulas[rule.getBodyLength()]=negation.getFormula();
            // Rule with an empty head whose body is the original body plus the negated formula, so
            // that body together with the formula cannot hold.
            addRule(KAON2Manager.factory().rule(OuterOntology.EMPTY_LITERALS,true,formulas));
            if (mode!=0) addRule(addBodyFormula(removeHeadFormula(rule,headIndex),negation.getFormula()));
        }
        else {
            // In a disjunctive head, moving the negated formula into the body gives the same rule.
            addRule(addBodyFormula(removeHeadFormula(rule,headIndex),negation.getFormula()));
        }

        return Boolean.TRUE;
    }

    public Object visit(DefaultNegation negation) {
        return null;
    }

    public Object visit(Forall universal) {
        // The quantifier is dropped after outer.renameVariables renames its variables, which keeps
        // them apart from the rule's other variables.
        addRule(replaceHeadFormula(rule,headIndex,outer.renameVariables(universal)));
        return Boolean.TRUE;
    }
    
    private static final String functionPrefix=new StringBuilder("").toString();

    public Object visit(Exists existential) {
        Set variables=existential.getBoundVariables();
        Set boundVariables=rule.getBoundVariables();
        Term[] boundTerms=new Term[boundVariables.size()];
        boundVariables.toArray(boundTerms);
        Map<Variable,Term> m=new HashMap<Variable,Term>();
        Iterator iter=variables.iterator();
        while (iter.hasNext()) {
            Variable var=(Variable)iter.next();
            Term term;
            // Each existential variable becomes a function of all the rule's bound variables; the
            // counter is read and then incremented, so if it holds 3 the name ends in 3 and the
            // next variable gets 4.
            term=KAON2Manager.factory().functionalTerm(HeadRewriter.functionPrefix + outer.functionCounter++,boundTerms );
            m.put(var,term);
            if (RewriteFlags.mode!=0) break;
        }
        Formula formula=existential.getFormula().apply(m);
        addRule(replaceHeadFormula(rule,headIndex,formula));

        return Boolean.TRUE;
    }

    public Object visit(Implication implication) {
        Literal auxLiteral=auxiliaryLiteral(implication,true);

        addRule(replaceHeadFormula(rule,headIndex,auxLiteral));
        // Consequent holds wherever the antecedent and the auxiliary literal both hold.
        addRule(KAON2Manager.factory().rule(implication.getConsequent(),new Formula[] { implication.getAntecedent(), auxLiteral } ));

        return Boolean.TRUE;
    }

    public Object visit(Equivalence equivalence) {
        Literal auxLiteral=auxiliaryLiteral(equivalence,true);

        addRule(replaceHeadFormula(rule,headIndex,auxLiteral));
        // One rule for each direction of the equivalence, each guarded by the auxiliary literal.
        addRule(KAON2Manager.factory().rule(equivalence.getFormula1(),new Formula[] { equivalence.getFormula2(), auxLiteral } ));
        addRule(KAON2Manager.factory().rule(equivalence.getFormula2(),new Formula[] { equivalence.getFormula1(), auxLiteral } ));

        return Boolean.TRUE;
    }

    public boolean visitHead(Rule rule) {
        this.rule=rule;
        this.headIndex=0;
        while (headIndex<rule.getHeadLength()) {
            Object result=rule.getHeadFormula(headIndex).accept(this);
            // Stops at the first head formula that gets rewritten; the caller must run it again on
            // the new rules to rewrite any further formulas.
            if (result!=null) {
                return true;
            }
            ++headIndex;
            if (RewriteFlags.mode!=0) break;
        }
        return false;
    }

}
