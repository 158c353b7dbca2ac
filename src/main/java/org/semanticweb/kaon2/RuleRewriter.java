package org.semanticweb.kaon2;

import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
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
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterContext;

/**
 * Rewrites the bodies of rules into conjunctions of literals, the twin of {@link HeadRewriter} for rule bodies:
 * a conjunction is flattened, a disjunction or an implication splits the rule, an existential quantifier is dropped
 * with its variables renamed, a universal quantifier becomes the default negation of an auxiliary literal defined
 * by a rule of its own, and a default negation is pushed inwards by a {@link NegationVisitor}.
 * <p>
 * Inside an {@link OuterOntology} the derived rules go back to the pending rules of the ontology. Made with a suffix,
 * an error writer and namespaces, it is a rewriter of rules of its own: it rewrites the given rules until their
 * bodies are literals, names its auxiliary predicates with the suffix appended, and writes the rules whose bodies it
 * cannot rewrite (classical negation, F-logic molecules) to the error writer before passing them on unchanged.
 */
public class RuleRewriter extends FormulaVisitorBase implements Rewriter<Rule,Rule> {
    protected final NegationVisitor negationVisitor;
    protected final String suffix;
    protected final PrintWriter errorWriter;
    protected final Namespaces namespaces;

    /** the rules this rewriter derived and has not yet looked at, when it works on its own */
    protected List<Rule> pending;
    protected int variableCounter;

    /** the rule whose body formula is being rewritten */
    protected Rule currentRule;
    /** the head of the rule being rewritten */
    protected Formula[] currentHead;
    /** the body of the rule being rewritten without the formula being rewritten */
    protected List<Formula> currentBody;

    public RuleRewriter(OuterOntology outer) {
        super(outer);
        this.negationVisitor=new NegationVisitor(this);
        this.suffix="";
        this.errorWriter=null;
        this.namespaces=Namespaces.INSTANCE;
    }

    public RuleRewriter(String suffix,PrintWriter errorWriter,Namespaces namespaces) {
        super(null);
        this.negationVisitor=new NegationVisitor(this);
        this.suffix=suffix==null ? "" : suffix;
        this.errorWriter=errorWriter;
        this.namespaces=namespaces==null ? Namespaces.INSTANCE : namespaces;
    }

    public synchronized Collection<Rule> rewrite(RewriterContext context,Collection<Rule> rules) throws KAON2Exception,InterruptedException {
        // The synchronized lock guards pending and the current fields, which the visit methods
        // share. While pending is set, enqueue collects derived rules here instead of handing them
        // to the ontology.
        pending=new LinkedList<Rule>(rules);
        try {
            List<Rule> result=new ArrayList<Rule>();
            while (!pending.isEmpty()) {
                context.checkInterrupted();
                // Rules are taken from the front and derived rules are appended at the back. The
                // loop ends once every rule left has a body that nothing can rewrite further.
                Rule rule=pending.remove(0);
                // When false, no body formula could be rewritten. The rule goes to the result
                // unchanged. It is reported only when some body formula is not a literal, such as
                // a classical negation or an F-logic molecule.
                if (!visitRule(rule)) {
                    if (errorWriter!=null && !hasLiteralBody(rule)) {
                        StringBuffer buffer=new StringBuffer();
                        rule.toString(buffer,namespaces);
                        errorWriter.println(buffer.toString());
                        errorWriter.flush();
                    }
                    result.add(rule);
                }
            }
            return result;
        }
        finally {
            // Cleared even on an exception, so a later enqueue outside rewrite goes to addRule.
            pending=null;
        }
    }

    protected static boolean hasLiteralBody(Rule rule) {
        for (int index=0;index<rule.getBodyLength();index++)
            if (!(rule.getBodyFormula(index) instanceof Literal))
                return false;
        return true;
    }

    /**
     * Rewrites the first body formula of the rule that is not a literal and can be rewritten.
     *
     * @return <code>true</code> if the rule was replaced by the rules derived from it
     */
    public boolean visitRule(Rule rule) {
        // If a non-literal formula cannot be rewritten (its visit returns null), the next one is
        // tried. So a classical negation early in the body does not block a disjunction after it.
        for (int index=0;index<rule.getBodyLength();index++) {
            Formula formula=rule.getBodyFormula(index);
            if (!(formula instanceof Literal)) {
                // These fields are set before accept because every visit method reads them to
                // build the derived rules.
                currentRule=rule;
                currentHead=rule.getHeadFormulae();
                currentBody=new ArrayList<Formula>();
                for (int other=0;other<rule.getBodyLength();other++)
                    if (other!=index)
                        currentBody.add(rule.getBodyFormula(other));
                if (formula.accept(this)!=null)
                    return true;
            }
        }
        return false;
    }

    /**
     * Hands a derived rule over to be rewritten further.
     */
    protected void enqueue(Rule rule) {
        if (pending!=null)
            pending.add(rule);
        else
            addRule(rule);
    }

    /**
     * @return the rule with the given head and the given body to which a formula is added
     */
    protected Rule derive(Formula[] head,List<Formula> body,Formula formula) {
        // The body is copied so that one body list can serve several derived rules, as with a
        // disjunction or an implication.
        List<Formula> newBody=new ArrayList<Formula>(body);
        newBody.add(formula);
        return currentRule.replaceHeadOrBody(head,newBody.toArray(new Formula[newBody.size()]));
    }

    /**
     * @return the rule with the given head and the given body to which the formulas are added
     */
    protected Rule derive(Formula[] head,List<Formula> body,List<Formula> formulas) {
        List<Formula> newBody=new ArrayList<Formula>(body);
        newBody.addAll(formulas);
        return currentRule.replaceHeadOrBody(head,newBody.toArray(new Formula[newBody.size()]));
    }

    /**
     * @return the formula with the given variables replaced by fresh ones
     */
    protected Formula renameVariables(Set<Variable> variables,Formula formula) {
        Map<Variable,Term> renaming=new HashMap<Variable,Term>();
        for (Variable variable : variables)
            renaming.put(variable,KAON2Manager.factory().variable(variable.getVariableName()+suffix+(variableCounter++)));
        return formula.apply(renaming);
    }

    /**
     * @return a literal over the free variables of the formula, whose predicate carries the suffix of this rewriter
     */
    protected Literal auxiliaryLiteral(Formula formula) {
        Literal literal=auxiliaryLiteral(formula,false);
        // With an empty suffix the auxiliary predicate is kept as it is.
        if (suffix.length()==0)
            return literal;
        // The suffix is appended to the predicate URI and the arity stays the same, so the rules
        // of different rewriters do not share auxiliary predicates.
        PredicateSymbol predicate=KAON2Manager.factory().predicateSymbol(literal.getPredicateSymbol().getURI()+suffix,literal.getArity());
        return literal.replacePredicate(predicate);
    }

    public Object visit(Literal literal) {
        // A literal is already final; null makes visitRule move on to the next body formula.
        return null;
    }

    public Object visit(Conjunction conjunction) {
        enqueue(derive(currentHead,currentBody,new ArrayList<Formula>(conjunction.getConjuncts())));
        return Boolean.TRUE;
    }

    public Object visit(Disjunction disjunction) {
        // Head and body are read once into locals, so every derived rule gets the same ones even
        // if enqueue leads to another rule being visited.
        Formula[] head=currentHead;
        List<Formula> body=currentBody;
        for (Formula disjunct : disjunction.getDisjuncts())
            enqueue(derive(head,body,disjunct));
        return Boolean.TRUE;
    }

    public Object visit(Exists existential) {
        enqueue(derive(currentHead,currentBody,renameVariables(existential.getBoundVariables(),existential.getFormula())));
        return Boolean.TRUE;
    }

    public Object visit(Forall universal) {
        Literal auxLiteral=auxiliaryLiteral(universal);
        // currentRule is kept and restored around both enqueue calls, since either of them may
        // visit another rule.
        Rule rule=currentRule;
        // A body formula "forall X phi" holds exactly when no X makes phi fail. So the body gets
        // "not aux(free vars)", where aux holds when some X falsifies phi.
        enqueue(derive(currentHead,currentBody,auxLiteral.replacePredicateAndPolarity(false,auxLiteral.getPredicate())));
        // The defining rule aux :- not phi leaves the variables of the quantifier free in its
        // body. This makes it existential over them.
        enqueue(KAON2Manager.factory().rule(auxLiteral,new Formula[] { KAON2Manager.factory().defaultNegation(universal.getFormula()) }));
        currentRule=rule;
        return Boolean.TRUE;
    }

    public Object visit(Implication implication) {
        Formula[] head=currentHead;
        List<Formula> body=currentBody;
        // "A implies B" in a body is "not A or B", so the rule splits into one rule per disjunct.
        enqueue(derive(head,body,KAON2Manager.factory().defaultNegation(implication.getAntecedent())));
        enqueue(derive(head,body,implication.getConsequent()));
        return Boolean.TRUE;
    }

    public Object visit(Equivalence equivalence) {
        Formula[] head=currentHead;
        List<Formula> body=currentBody;
        List<Formula> formulas=new ArrayList<Formula>(2);
        formulas.add(equivalence.getFormula1());
        formulas.add(equivalence.getFormula2());
        // "A iff B" is "(A and B) or (not A and not B)", which gives two rules.
        enqueue(derive(head,body,formulas));
        // Clearing the list is allowed because derive copied it into the first rule.
        formulas.clear();
        formulas.add(KAON2Manager.factory().defaultNegation(equivalence.getFormula1()));
        formulas.add(KAON2Manager.factory().defaultNegation(equivalence.getFormula2()));
        enqueue(derive(head,body,formulas));
        return Boolean.TRUE;
    }

    public Object visit(DefaultNegation negation) {
        // The negation visitor pushes the negation inwards. Its null result means the rule cannot
        // be rewritten.
        return negation.getFormula().accept(negationVisitor);
    }

    public Object visit(Rule rule) {
        // A rule nested in a body becomes "forall bound vars (body implies head)". Later passes
        // take this apart through the Forall and Implication cases.
        Formula head=rule.isHeadConjunctive() ? KAON2Manager.factory().conjunction(rule.getHeadFormulae()) : KAON2Manager.factory().disjunction(rule.getHeadFormulae());
        Formula implication=KAON2Manager.factory().implication(KAON2Manager.factory().conjunction(rule.getBodyFormulae()),head);
        Set<Variable> boundVariables=rule.getBoundVariables();
        Formula quantified=boundVariables.isEmpty() ? implication : KAON2Manager.factory().forall(boundVariables,implication);
        enqueue(derive(currentHead,currentBody,quantified));
        return Boolean.TRUE;
    }

    public Object visit(ClassicalNegation negation) {
        // A classical negation, like an F-logic molecule, is left as it is, and the rule may be
        // reported to the error writer.
        return null;
    }

    public Object visit(FMolecule molecule) {
        return null;
    }
}
