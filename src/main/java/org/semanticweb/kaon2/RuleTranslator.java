/*
 * Parses a query string against an ontology and turns its where-pattern into one conjunction plus
 * helper rules. translateGroup recurses through nested groups. Each named part, stored holder and
 * union becomes a fresh predicate, defined by rules appended to the rules list, and the group
 * refers to it by a literal. Predicate numbers come from one counter shared through the names
 * array, so each helper predicate of a translator is distinct. The constructor creates the rules
 * list before translating, then fixes the answer variables from the select list, the whole formula
 * or the construct template.
 */
package org.semanticweb.kaon2;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

public class RuleTranslator {

    /**
     * Helper rules in creation order; an inner group's rules are always added before the rule that
     * refers to its predicate.
     */
    protected final List<Rule> rules;
    
    /**
     * Null when the parsed form is none of SELECT, ASK or CONSTRUCT.
     */
    protected final QueryForm kind;
    
    protected final boolean distinct;
    
    /**
     * Construct template literals, or null when the parse result has no template.
     */
    protected final List<Literal> literals;
    
    /**
     * The same list object as the parse result's select list; the constructor may clear and refill
     * it in place.
     */
    protected final List<Variable> variables;
    
    protected final Formula formula;

    protected final List<Variable> orderVariables;
    
    protected final List<Boolean> orderAscending;
    
    protected final int offset;
    
    protected final int limit;
    
    public RuleTranslator(Ontology ontology, Namespaces ns, String source) throws KAON2Exception, ParseFailure {
        ParseResult r = parse(ontology, ns, source);
        
        // When the source names a URI, it must equal the ontology's URI, or the constructor fails
        // before any translation.
        if (r.fromUri!=null)
            if (!ontology.getOntologyURI().equals(r.fromUri))
                throw new KAON2Exception(messages()[0]+r.fromUri+messages()[1]);
        
        // Must exist before translateGroup runs, because every translate method appends its helper
        // rules here.
        rules=new ArrayList<Rule>();        
        
        switch (r.queryForm) {
            case SELECT:
                kind=QueryForm.SELECT;
                break;
            case ASK:
                kind=QueryForm.ASK;
                break;
            case CONSTRUCT:
                kind=QueryForm.CONSTRUCT;
                break;
            default:
                kind=null;
                break;
        }
        
        distinct=r.distinct;
        if (r.constructTemplate!=null)
            this.literals=r.constructTemplate.literals;
        else
            this.literals=null;

        this.variables=r.selectVariables;        
        
        // A fresh one-element counter starting at zero, so helper predicate numbers restart for
        // each translator.
        this.formula=KAON2Manager.factory().conjunction(translateGroup(r.wherePattern, new int[1]));
        
        this.orderVariables=r.orderVariables;
        this.orderAscending=r.orderAscending;
        this.offset=r.offset;
        this.limit=r.limit;         
    
        // Select-all replaces the list with the formula's free variables in first-seen order,
        // which the LinkedHashSet preserves.
        if (r.selectAll) {
            Set<Variable> ls=new LinkedHashSet<Variable>();
            formula.getFreeVariables(ls);
            variables.clear();
            variables.addAll(ls);            
        }
        
        // the variables are taken from the literals instead of the formula
        if (kind==QueryForm.CONSTRUCT) {
            // Runs after the select-all step, so for CONSTRUCT the template's variables replace
            // any earlier list.
            variables.clear();
            Set<Variable> set=new LinkedHashSet<Variable>();
            for (int i=0; i<literals.size(); i++) {
                set.clear();
                literals.get(i).getFreeVariables(set);
                variables.addAll(set);
            }
        }
    }
    
    public QueryForm getKind() {
        return kind;
    }
    
    public boolean isDistinct() {
        return distinct;
    }
    
    public List<Literal> getLiterals() {
        return literals;
    }
    
    public List<Variable> getVariables() {
        return variables;
    }
    
    public List<Variable> getOrderVariables() {
        return orderVariables;
    }
    
    public List<Boolean> getOrderAscending() {
        return orderAscending;
    }
    
    public int getOffset() {
        return offset;
    }
    
    public int getLimit() {
        return limit;
    }
    
    public Formula getFormula() {
        return formula;
    }
    
    public List<Rule> getRules() {
        return rules;
    }
    
    /**
     * Both parser failure types are handled alike. If hasParsed reports true, a KAON2Exception
     * cause is rethrown as it is, a NumberFormatException cause is wrapped as cause, and any other
     * failure is wrapped itself. If hasParsed reports false, ParseFailure is thrown instead.
     */
    protected ParseResult parse(Ontology ontology, Namespaces ns, String source) throws KAON2Exception, ParseFailure {
        Parser p=new Parser(new StringReader(source));
        try {
            return p.parseOntology(ontology, ns);
        }
        catch (ParseException e) {
            if (p.hasParsed()) {
                if (e.getCause() instanceof KAON2Exception)
                    throw (KAON2Exception)e.getCause();
                else if (e.getCause() instanceof NumberFormatException)
                    throw new KAON2Exception(messages()[3], e.getCause());
                else
                    throw new KAON2Exception(messages()[4], e);
            }
            else
                throw new ParseFailure();
        }
        catch (ParseError e) {
            if (p.hasParsed()) {
                if (e.getCause() instanceof KAON2Exception)
                    throw (KAON2Exception)e.getCause();
                else if (e.getCause() instanceof NumberFormatException)
                    throw new KAON2Exception(messages()[3], e.getCause());
                else
                    throw new KAON2Exception(messages()[4], e);
            }
            else
                throw new ParseFailure();
        }
    }
    
    /**
     * Appends to g.literals in place: each named part adds a negative literal and each stored
     * holder a positive one, after their own rules are added to rules.
     */
    protected Formula[] translateGroup(RuleBody g, int[] names) {
        for (int i=0; i<g.namedParts.size(); i++) {
            Literal l=translateNamed(g.namedParts.get(i), names);
            g.literals.add(l);
        }
        
        for (int i=0; i<g.storeHolders.size(); i++) {
            Literal l=translateNode(g.storeHolders.get(i), names);
            g.literals.add(l);
        }
        
        Formula[] result=new Formula[g.literals.size()];
        g.literals.toArray(result);
        // Runs before the unions, so a negative literal with variables that no positive literal
        // binds is already wrapped as not-exists.
        result=existentialNegations(result);
        
        // each union is joined with the formulas so far; variables bound only by the union become null constants
        for (int i=0; i<g.unionParts.size(); i++) {
            Literal l=translateUnion(g.unionParts.get(i), names);
            
            Set<Variable> variables = new LinkedHashSet<Variable>();
            collectVariables(variables, result);
            l.getFreeVariables(variables);
            PredicateSymbol q=newPredicate(variables.size(), names);
            Term[] t=new Term[variables.size()];
            variables.toArray(t);
            Literal literal1=KAON2Manager.factory().literal(true, q, t);            
            // r1 covers the case where the union matches, so its head binds the variables from
            // both sides.
            Rule r1=KAON2Manager.factory().rule(literal1, append(result, l));
            rules.add(r1);
            
            Term[] p=t.clone();
            variables.clear();
            collectVariables(variables, result);
            // variables now holds only what the formulas outside the union bind; the other head
            // slots become null constants.
            for (int j=0; j<p.length; j++)
                if (!variables.contains(p[j]))
                    p[j]=KAON2Manager.factory().constant(null);
            
            Literal literal2=KAON2Manager.factory().literal(true, q, p);
            
            // r2 covers the case where the union has no match, so q holds either way, like a left
            // outer join. Example: result binds ?x and the union literal is l(?x,?y), so q has
            // arity 2. r1 is q(?x,?y) :- result, l(?x,?y). r2 is q(?x,null) :- result, not exists
            // ?y l(?x,?y), since ?x is bound by a positive literal and ?y is not.
            Rule r2=KAON2Manager.factory().rule(literal2, existentialNegations(append(result, l.replacePredicateAndPolarity(false, l.getPredicate()))));
            rules.add(r2);
            
            // Later unions and the caller see only q, which carries every variable bound so far.
            result=new Formula[] {literal1};
        }        
        
        return result;
    }
    
    /**
     * Defines a fresh predicate over the group's free variables by one rule and returns its
     * negation, so the enclosing group is satisfied only when the named part has no match.
     */
    protected Literal translateNamed(NamedPart p, int[] names) {
        Formula[] group=translateGroup(p.group, names);
        
        Set<Variable> variables = new LinkedHashSet<Variable>();
        collectVariables(variables, group);
        PredicateSymbol s=newPredicate(variables.size(), names);
        Term[] t=new Term[variables.size()];
        variables.toArray(t);                   
        Literal literal=KAON2Manager.factory().literal(true, s, t);        
        Rule r=KAON2Manager.factory().rule(literal, group);
        
        rules.add(r);
        
        return literal.replacePredicateAndPolarity(false, s);
    }
    
    /**
     * Works like translateNamed but returns the positive literal, so the enclosing group joins
     * with the nested group's answers.
     */
    protected Literal translateNode(StoreHolder h, int[] names) {        
        Formula[] group=translateGroup(h.group, names);
        
        Set<Variable> variables = new LinkedHashSet<Variable>();
        collectVariables(variables, group);
        PredicateSymbol s=newPredicate(variables.size(), names);
        Term[] t=new Term[variables.size()];
        variables.toArray(t);                   
        Literal literal=KAON2Manager.factory().literal(true, s, t);        
        Rule r=KAON2Manager.factory().rule(literal, group);
        
        rules.add(r);
        
        return literal;
    }    
    
    /**
     * Each alternative gets its own rule with one shared head predicate over all alternatives'
     * variables, and a variable an alternative lacks is filled with a null constant. Example:
     * alternatives binding {?x,?y} and {?x,?z} give s(?x,?y,?z), defined by s(?x,?y,null) and
     * s(?x,null,?z).
     */
    protected Literal translateUnion(UnionPart p, int[] names) {        
        Set<Variable> variables = new LinkedHashSet<Variable>();
        
        List<Formula[]> list=new ArrayList<Formula[]>();
        
        for (int i=0; i<p.groups.size(); i++) {
            Formula[] group=translateGroup(p.groups.get(i), names);
            
            collectVariables(variables, group);
            list.add(group);
        }              
        
        // The arity is fixed only after every alternative is translated, since it needs all their
        // variables.
        PredicateSymbol s=newPredicate(variables.size(), names);
        Term[] t=new Term[variables.size()];
        variables.toArray(t);        
        
        for (Formula[] group : list) {
            variables.clear();
            collectVariables(variables, group);
            // Cloned so each alternative's head has its own array and t stays intact for the
            // returned literal.
            Term[] p2=t.clone();
            for (int k=0; k<p2.length; k++)
                if (!variables.contains(p2[k]))
                    p2[k]=KAON2Manager.factory().constant(null);          
            Literal literal=KAON2Manager.factory().literal(true, s, p2);
            Rule r=KAON2Manager.factory().rule(literal, group);
            rules.add(r);
        }        
        
        return KAON2Manager.factory().literal(true, s, t);        
    }
    
    protected PredicateSymbol newPredicate(int size, int[] names) {
        // The shared counter is read, then incremented, so nested and sibling calls get distinct
        // numbers under the same prefix.
        return KAON2Manager.factory().predicateSymbol(messages()[2]+(names[0]++), size);
    }
    
    /**
     * Adds variables in formula order; with a LinkedHashSet, this order fixes the argument
     * positions of helper predicates.
     */
    protected void collectVariables(Set<Variable> set, Formula[] formulas) {                        
        for (int i=0; i<formulas.length; ++i)
            formulas[i].getFreeVariables(set);
    }
    
    /**
     * Quantifies existentially the variables of a literal under default negation that no positive literal binds,
     * as in NOT { ?x p ?y } or an optional part that binds new variables: the rule stays safe.
     */
    protected Formula[] existentialNegations(Formula[] formulas) {
        Set<Variable> bound = new LinkedHashSet<Variable>();
        for (Formula f : formulas)
            if (f instanceof Literal && ((Literal)f).isPositive())
                f.getFreeVariables(bound);
        // Works on a copy, so the caller's array keeps its original entries.
        Formula[] result = formulas.clone();
        for (int i=0; i<result.length; i++)
            if (result[i] instanceof Literal && !((Literal)result[i]).isPositive()) {
                Literal l=(Literal)result[i];
                Set<Variable> local = new LinkedHashSet<Variable>(l.getFreeVariables());
                local.removeAll(bound);
                if (!local.isEmpty())
                    result[i]=KAON2Manager.factory().defaultNegation(KAON2Manager.factory().exists(local, l.replacePredicateAndPolarity(true, l.getPredicate())));
            }
        return result;
    }
    
    protected Formula[] append(Formula[] formulas, Formula formula) {
        // Builds a new array one longer; the input array is left unchanged.
        Formula[] result = new Formula[formulas.length+1];
        System.arraycopy(formulas, 0, result, 0, formulas.length);
        result[formulas.length] = formula;
        return result;
    }
    
    private static String[] messages;
    
    static {
        String[] decoded = new String[5];
        {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] = (char) (c[i] ^ new int[] { 98, 47, 19, 3, 19 }[i % 5]);
            decoded[0] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] = (char) (c[i] ^ new int[] { 98, 47, 19, 3, 19 }[i % 5]);
            decoded[1] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] = (char) (c[i] ^ new int[] { 98, 47, 19, 3, 19 }[i % 5]);
            decoded[2] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] = (char) (c[i] ^ new int[] { 98, 47, 19, 3, 19 }[i % 5]);
            decoded[3] = new String(c).intern();
        }
        {
            char[] c = "".toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] = (char) (c[i] ^ new int[] { 98, 47, 19, 3, 19 }[i % 5]);
            decoded[4] = new String(c).intern();
        }
        messages = decoded;
    }

    private static String[] messages() {
        return messages;
    }

}
