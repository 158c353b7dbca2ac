package org.semanticweb.kaon2;

import java.io.StreamTokenizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Visitor;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.Disjunction;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.FunctionalTerm;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A rule: the body (a conjunction) implies the head, a disjunction or, if the head is conjunctive,
 * a conjunction. The variables of a rule are bound by an implicit universal quantifier, so a rule
 * is closed.
 * <p>
 * Text: <tt>[keyword [head ...] [body ...]]</tt>, with one keyword for a disjunctive and one for a
 * conjunctive head.
 */
public class RuleFactory extends AbstractFormula implements Rule {
    private static final long serialVersionUID=-3904016766113640331L;

    /**
     * Shared empty array that create substitutes for any empty head or body, so empty rules never
     * allocate their own array.
     */
    protected static final Formula[] NO_FORMULAS=new Formula[0];

    /**
     * Never changed after construction: create clones the caller's arrays and the getters return
     * clones, because interned instances are shared.
     */
    protected final Formula[] head;
    protected final boolean headConjunctive;
    protected final Formula[] body;

    /**
     * The arrays are stored as given, so construct only through create, which copies them and
     * interns the result.
     */
    protected RuleFactory(Object tag,Formula[] head,boolean headConjunctive,Formula[] body) {
        super(tag);
        this.head=head;
        this.headConjunctive=headConjunctive;
        this.body=body;
    }

    public int getHeadLength() {
        return head.length;
    }

    public Formula getHeadFormula(int index) {
        return head[index];
    }

    public Formula[] getHeadFormulae() {
        return head.clone();
    }

    /**
     * Throws ClassCastException when the head formula at the index is not a Literal.
     */
    public Literal getHeadLiteral(int index) {
        return (Literal)head[index];
    }

    public int getBodyLength() {
        return body.length;
    }

    public Formula getBodyFormula(int index) {
        return body[index];
    }

    public Formula[] getBodyFormulae() {
        return body.clone();
    }

    /**
     * Throws ClassCastException when the body formula at the index is not a Literal.
     */
    public Literal getBodyLiteral(int index) {
        return (Literal)body[index];
    }

    public boolean isHeadConjunctive() {
        return headConjunctive;
    }

    /**
     * The variables of the head and the body; the rule binds them all.
     */
    public Set<Variable> getBoundVariables() {
        // Insertion order puts head variables before body variables, each at its first occurrence;
        // toQuantifiedImplication quantifies them in this order.
        Set<Variable> result=new LinkedHashSet<Variable>();
        for (Formula formula : head)
            formula.getFreeVariables(result);
        for (Formula formula : body)
            formula.getFreeVariables(result);
        return result;
    }

    /**
     * Left empty because the rule binds every variable of its head and body, as isClosed states.
     */
    public void getFreeVariables(Set<Variable> result) {
    }

    public boolean isClosed() {
        return true;
    }

    public boolean isGround() {
        for (Formula formula : head)
            if (!formula.isGround())
                return false;
        for (Formula formula : body)
            if (!formula.isGround())
                return false;
        return true;
    }

    public Formula apply(Map<Variable,Term> substitution) {
        Formula[] newHead=new Formula[head.length];
        for (int index=0;index<head.length;index++)
            newHead[index]=head[index].apply(substitution);
        Formula[] newBody=new Formula[body.length];
        for (int index=0;index<body.length;index++)
            newBody[index]=body[index].apply(substitution);
        // Goes through create, so the result is interned and keeps this rule's tag and head kind.
        return create(tag,newHead,headConjunctive,newBody);
    }

    public boolean isInNNF() {
        for (Formula formula : head)
            if (!formula.isInNNF())
                return false;
        for (Formula formula : body)
            if (!formula.isInNNF())
                return false;
        return true;
    }

    public Formula getNNF() {
        Formula[] newHead=new Formula[head.length];
        for (int index=0;index<head.length;index++)
            newHead[index]=head[index].getNNF();
        Formula[] newBody=new Formula[body.length];
        for (int index=0;index<body.length;index++)
            newBody[index]=body[index].getNNF();
        return create(tag,newHead,headConjunctive,newBody);
    }

    public Formula getClassicalComplementNNF() {
        return toQuantifiedImplication().getClassicalComplementNNF();
    }

    public Formula getDefaultComplementNNF() {
        return toQuantifiedImplication().getDefaultComplementNNF();
    }

    /**
     * The rule as a formula: the universal closure of body =&gt; head.
     */
    protected Formula toQuantifiedImplication() {
        // A conjunctive head becomes one conjunction; a disjunctive head is built from the head
        // array by FormulaBuilder.
        Formula headFormula=headConjunctive ? Conjunction2.fromArray(tag,head) : FormulaBuilder.create(tag,head);
        Formula implication=ImplicationFormula.create(tag,Conjunction2.fromArray(tag,body),headFormula);
        Set<Variable> boundVariables=getBoundVariables();
        // A rule without variables needs no quantifier.
        if (boundVariables.isEmpty())
            return implication;
        return ForallFormula.create(tag,boundVariables,implication);
    }

    /**
     * A rule holds in every model if a head formula is also a body formula (all of them, for a
     * conjunctive head), or if the head states the equality of a term with itself.
     */
    public boolean isTautology() {
        List<Formula> bodyList=Arrays.asList(body);
        // Starts false for an empty head, so a rule with no head formulas is never a tautology of
        // either kind.
        boolean allInBody=head.length>0;
        for (Formula formula : head) {
            boolean inBody=bodyList.contains(formula) || isTrivialEquality(formula);
            // For a disjunctive head one head formula in the body (or one trivial equality) is
            // enough.
            if (inBody && !headConjunctive)
                return true;
            if (!inBody)
                allInBody=false;
        }
        return headConjunctive && allInBody;
    }

    protected static boolean isTrivialEquality(Formula formula) {
        if (!(formula instanceof Literal))
            return false;
        Literal literal=(Literal)formula;
        // Expects an equality literal to have two arguments; for example x = x qualifies, x = y
        // does not.
        return literal.isPositive() && BuiltinPredicates.equality.equals(literal.getPredicate()) && literal.getArgument(0).equals(literal.getArgument(1));
    }

    /**
     * Adds to the body, for each variable of the rule, a literal that restricts it to the named
     * objects; returns this rule if it has no variables.
     */
    public Rule getDLSafeVersion() {
        Set<Variable> variables=getBoundVariables();
        if (variables.isEmpty())
            return this;
        // The set drops a named-object literal the body already has and appends the new ones in
        // variable order.
        Set<Formula> newBody=new LinkedHashSet<Formula>(Arrays.asList(body));
        for (Variable variable : variables)
            newBody.add(LiteralFactory2.create(null,true,BuiltinPredicates.NAMED_OBJECTS,variable));
        // If every such literal was already present, nothing was added. For example, body [p(x),
        // named(x)] with the single variable x keeps size 2 and returns this rule.
        if (newBody.size()==body.length)
            return this;
        return create(tag,head,headConjunctive,newBody.toArray(new Formula[newBody.size()]));
    }

    /**
     * Brings the head and the body into negation normal form and flattens the conjunctions of the
     * body and the conjunctions (conjunctive head) or disjunctions (disjunctive head) of the head, so
     * that they hold literals. A single disjunction as the head makes the head disjunctive. Returns
     * this rule if nothing changes, and null for a tautology.
     */
    public Rule normalize() {
        boolean newHeadConjunctive=headConjunctive;
        // Only a single head formula decides the head kind. For example, the head [A or B] of a
        // conjunctive rule becomes the disjunctive head [A, B]. With several head formulas the
        // kind is kept.
        if (head.length==1) {
            Formula single=head[0].getNNF();
            if (single instanceof Conjunction)
                newHeadConjunctive=true;
            else if (single instanceof Disjunction)
                newHeadConjunctive=false;
        }
        // Sets remove duplicate literals and keep first-occurrence order, so a head [p, p] becomes
        // [p].
        Set<Formula> newHead=new LinkedHashSet<Formula>();
        for (Formula formula : head)
            flatten(formula.getNNF(),newHeadConjunctive,newHead);
        Set<Formula> newBody=new LinkedHashSet<Formula>();
        for (Formula formula : body)
            flatten(formula.getNNF(),true,newBody);
        Rule result;
        // Returning this rule when nothing changed keeps the interned instance and avoids a pool
        // lookup.
        if (newHeadConjunctive==headConjunctive && Arrays.asList(head).equals(new ArrayList<Formula>(newHead)) && Arrays.asList(body).equals(new ArrayList<Formula>(newBody)))
            result=this;
        else
            result=create(tag,newHead.toArray(new Formula[newHead.size()]),newHeadConjunctive,newBody.toArray(new Formula[newBody.size()]));
        // The tautology test runs after flattening, because flattening can expose a head literal
        // that is also in the body.
        return result.isTautology() ? null : result;
    }

    /**
     * Only the connective that matches the side is flattened, recursively: (a and (b and c)) gives
     * a, b, c, while a disjunction inside a conjunctive head stays one formula.
     */
    protected static void flatten(Formula formula,boolean conjunctive,Set<Formula> result) {
        if (conjunctive && formula instanceof Conjunction)
            for (Formula conjunct : ((Conjunction)formula).getConjuncts())
                flatten(conjunct,conjunctive,result);
        else if (!conjunctive && formula instanceof Disjunction)
            for (Formula disjunct : ((Disjunction)formula).getDisjuncts())
                flatten(disjunct,conjunctive,result);
        else
            result.add(formula);
    }

    /**
     * A null argument keeps that part; the head kind never changes.
     */
    public Rule replaceHeadOrBody(Formula[] head,Formula[] body) {
        if (head==null && body==null)
            return this;
        return create(tag,head==null ? this.head : head,headConjunctive,body==null ? this.body : body);
    }

    public Rule replaceHeadOrBody(List<? extends Formula> head,List<? extends Formula> body) {
        return replaceHeadOrBody(head==null ? null : head.toArray(new Formula[head.size()]),body==null ? null : body.toArray(new Formula[body.size()]));
    }

    /**
     * This rule subsumes the given one if a substitution of this rule's variables maps each body
     * formula of this rule to a body formula of the given rule, and each head formula of this rule
     * to a head formula of the given rule (for a disjunctive head), or each head formula of the given
     * rule is the image of a head formula of this rule (for a conjunctive head). Formulas other than
     * literals must match exactly after the substitution.
     */
    public Subsumption subsumes(Rule rule) {
        boolean forward=subsumesRule(this,rule);
        // The reverse test runs only when this rule subsumes the given one, to tell equivalence
        // from plain subsumption.
        if (!forward)
            return new Subsumption(SubsumptionType.NO_SUBSUMPTION);
        return new Subsumption(subsumesRule(rule,this) ? SubsumptionType.EQUIVALENT : SubsumptionType.SUBSUMES);
    }

    protected static boolean subsumesRule(Rule general,Rule special) {
        // A conjunctive head of several formulas never subsumes a disjunctive head of several
        // formulas.
        if (general.isHeadConjunctive() && general.getHeadLength()>1 && !special.isHeadConjunctive() && special.getHeadLength()>1)
            return false;
        // Each index is one obligation: one of its patterns must match one of its targets, under a
        // single substitution shared by all obligations.
        List<Formula[]> patterns=new ArrayList<Formula[]>();
        List<Formula[]> targets=new ArrayList<Formula[]>();
        Formula[] specialBody=special.getBodyFormulae();
        for (int index=0;index<general.getBodyLength();index++) {
            patterns.add(new Formula[] { general.getBodyFormula(index) });
            targets.add(specialBody);
        }
        // Conjunctive case: one obligation per head formula of the special rule, so an empty
        // special head adds none.
        if (general.isHeadConjunctive() && general.getHeadLength()>1) {
            // each head formula of the special rule must be the image of some head formula
            Formula[] generalHead=general.getHeadFormulae();
            for (int index=0;index<special.getHeadLength();index++) {
                patterns.add(generalHead);
                targets.add(new Formula[] { special.getHeadFormula(index) });
            }
        }
        else {
            // Disjunctive case: every head formula of the general rule must map into the special
            // head, so an empty special head fails unless the general head is empty too.
            Formula[] specialHead=special.getHeadFormulae();
            for (int index=0;index<general.getHeadLength();index++) {
                patterns.add(new Formula[] { general.getHeadFormula(index) });
                targets.add(specialHead);
            }
        }
        // Only variables of the general rule get bindings; variables of the special rule must
        // match by equality, like constants.
        return matchAll(patterns,targets,0,new HashMap<Variable,Term>());
    }

    /**
     * Finds a substitution under which, for each obligation from the index on, one of its patterns
     * matches one of its targets.
     */
    protected static boolean matchAll(List<Formula[]> patterns,List<Formula[]> targets,int index,Map<Variable,Term> substitution) {
        // Depth-first backtracking; the work grows with the product of the candidate counts of all
        // obligations.
        if (index==patterns.size())
            return true;
        for (Formula pattern : patterns.get(index))
            for (Formula target : targets.get(index)) {
                // A fresh copy per candidate, since matchFormula writes bindings even when it
                // fails partway and a failed branch must leave none behind.
                Map<Variable,Term> extended=new HashMap<Variable,Term>(substitution);
                if (matchFormula(pattern,target,extended) && matchAll(patterns,targets,index+1,extended))
                    return true;
            }
        return false;
    }

    protected static boolean matchFormula(Formula pattern,Formula target,Map<Variable,Term> substitution) {
        if (pattern instanceof Literal && target instanceof Literal) {
            Literal p=(Literal)pattern;
            Literal t=(Literal)target;
            // Polarity, predicate and arity must all agree before any argument is matched.
            if (p.isPositive()!=t.isPositive() || !p.getPredicate().equals(t.getPredicate()) || p.getArity()!=t.getArity())
                return false;
            // The modules must be both null, or both non-null and matching.
            if (p.getModule()==null ? t.getModule()!=null : t.getModule()==null || !matchTerm(p.getModule(),t.getModule(),substitution))
                return false;
            for (int index=0;index<p.getArity();index++)
                if (!matchTerm(p.getArgument(index),t.getArgument(index),substitution))
                    return false;
            return true;
        }
        // Non-literals bind nothing: they must equal the target after applying the bindings so
        // far.
        return pattern.apply(substitution).equals(target);
    }

    protected static boolean matchTerm(Term pattern,Term target,Map<Variable,Term> substitution) {
        // A variable binds on its first occurrence; later occurrences must meet the same term. For
        // example p(x,x) matches p(a,a) but not p(a,b).
        if (pattern instanceof Variable) {
            Term bound=substitution.get(pattern);
            if (bound==null) {
                substitution.put((Variable)pattern,target);
                return true;
            }
            return bound.equals(target);
        }
        // Functional terms of arity 0 fall through to plain equality; the function symbols may
        // both be null.
        if (pattern instanceof FunctionalTerm && target instanceof FunctionalTerm && pattern.getArity()>0) {
            FunctionalTerm p=(FunctionalTerm)pattern;
            FunctionalTerm t=(FunctionalTerm)target;
            Object symbol=p.getFunctionSymbol();
            if (p.getArity()!=t.getArity() || (symbol==null ? t.getFunctionSymbol()!=null : !symbol.equals(t.getFunctionSymbol())))
                return false;
            for (int index=0;index<p.getArity();index++)
                if (!matchTerm(p.getArgument(index),t.getArgument(index),substitution))
                    return false;
            return true;
        }
        return pattern.equals(target);
    }

    public void toString(StringBuffer buffer,Namespaces namespaces) {
        // Writes the form [keyword [head] [body]] that parse reads back.
        appendOpening(buffer,headConjunctive ? RULE_WITH_CONJUNCTIVE_HEAD : RULE);
        buffer.append(" [");
        appendFormulas(head,buffer,namespaces);
        buffer.append("] [");
        appendFormulas(body,buffer,namespaces);
        buffer.append("]]");
    }

    protected static void appendFormulas(Formula[] formulas,StringBuffer buffer,Namespaces namespaces) {
        for (int index=0;index<formulas.length;index++) {
            if (index>0)
                buffer.append(' ');
            formulas[index].toString(buffer,namespaces);
        }
    }

    public Object accept(KAON2Visitor visitor) {
        return visitor.visit(this);
    }

    public int computeHashCode() {
        // Covers the same fields as isEqualTo, including the tag, so equal rules hash alike.
        return Arrays.hashCode(head)*3+Arrays.hashCode(body)+(headConjunctive ? 1 : 0)+(tag==null ? 0 : tag.hashCode());
    }

    public boolean isEqualTo(CacheableBase object) {
        RuleFactory that=(RuleFactory)object;
        return (tag==that.tag || (tag!=null && tag.equals(that.tag))) && headConjunctive==that.headConjunctive && Arrays.equals(head,that.head) && Arrays.equals(body,that.body);
    }

    protected Object readResolve() {
        // A deserialized rule is replaced by the pooled instance equal to it, so there is no
        // second copy.
        return instances.intern(this);
    }

    protected static final InternPool<RuleFactory> instances=new InternPool<RuleFactory>();

    public static RuleFactory create(Object tag,Formula[] head,boolean headConjunctive,Formula[] body) {
        // Cloning keeps later changes to the caller's arrays out of the shared interned rule.
        return instances.intern(new RuleFactory(tag,head.length==0 ? NO_FORMULAS : head.clone(),headConjunctive,body.length==0 ? NO_FORMULAS : body.clone()));
    }

    public static RuleFactory create(Object tag,List<? extends Formula> head,boolean headConjunctive,List<? extends Formula> body) {
        return create(tag,head.toArray(new Formula[head.size()]),headConjunctive,body.toArray(new Formula[body.size()]));
    }

    public static RuleFactory create(Object tag,Formula head,Formula[] body) {
        // A single head formula makes a disjunctive head.
        return create(tag,new Formula[] { head },false,body);
    }

    public static RuleFactory create(Object tag,Formula head,List<? extends Formula> body) {
        return create(tag,new Formula[] { head },false,body.toArray(new Formula[body.size()]));
    }

    /**
     * Reads the head list and the body list after the keyword; the keyword tells whether the head
     * is conjunctive.
     */
    public static RuleFactory parse(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        // The current token is the keyword; the head is conjunctive only when it matches the
        // conjunctive keyword and not the plain one.
        boolean headConjunctive=tokenizer.sval.equalsIgnoreCase(KEYWORDS[RULE_WITH_CONJUNCTIVE_HEAD]) && !tokenizer.sval.equalsIgnoreCase(KEYWORDS[RULE]);
        // Advances past the keyword so the head list starts on its '['.
        DescriptionBase.nextToken(tokenizer);
        List<Formula> head=parseFormulaList(tokenizer,namespaces);
        List<Formula> body=parseFormulaList(tokenizer,namespaces);
        return create(null,head,headConjunctive,body);
    }

    /**
     * Starts on '[' and reads formulas up to ']'; "[]" gives an empty list. It leaves the
     * tokenizer on the token after ']'.
     */
    protected static List<Formula> parseFormulaList(StreamTokenizer tokenizer,Namespaces namespaces) throws KAON2Exception {
        DescriptionBase.expectToken(tokenizer,'[');
        DescriptionBase.nextToken(tokenizer);
        List<Formula> formulas=new ArrayList<Formula>();
        while (tokenizer.ttype!=']')
            formulas.add(AbstractFormula.parseFormula(tokenizer,namespaces));
        DescriptionBase.nextToken(tokenizer);
        return formulas;
    }

}
