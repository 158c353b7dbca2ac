/*
 * Turns the answers of a query into axioms of an output ontology. storeResults first fixes the
 * pattern: the construct pattern, or else the positive literals that collectLiterals gathers. It
 * then opens the query and, for each answer, binds the distinguished variables, instantiates each
 * pattern formula and passes the ground ones to toAxiom. The axioms gather in an insertion-ordered
 * set while the query is open. Only after the query is closed are the axioms not yet in the output
 * added, in a single applyChanges call.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Constant;
import org.semanticweb.kaon2.api.logic.Conjunction;
import org.semanticweb.kaon2.api.logic.FactFormula;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.elements.DataProperty;
import org.semanticweb.kaon2.api.owl.elements.Description;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;

/**
 * Stores the answers of a query in an ontology: for each answer, the construct pattern of the query (or, without
 * one, the literals of the query formula) with the distinguished variables replaced by the values of the answer.
 * A ground literal of a class, an object property or a data property becomes a class or property member; any other
 * ground literal is added as it is. Literals that are not ground after the replacement are skipped.
 */
public class QueryResultWriter {

    private QueryResultWriter() {
    }

    /**
     * Opens and closes the query itself; an axiom produced by several answers is added once.
     */
    public static void storeResults(Query query,Ontology output) throws KAON2Exception,InterruptedException {
        List<FactFormula> pattern=new ArrayList<FactFormula>();
        // A construct pattern is used as it is; otherwise only positive literals reached through
        // conjunctions count, so negated or disjunctive parts of the query formula yield nothing.
        if (query.getConstructPattern()!=null)
            for (FactFormula formula : query.getConstructPattern())
                pattern.add(formula);
        else
            collectLiterals(query.getQueryFormula(),pattern);
        Variable[] variables=query.getDistinguishedVariables();
        Set<Axiom> axioms=new LinkedHashSet<Axiom>();
        query.open();
        try {
            Term[] tuple=query.tupleBuffer();
            while (!query.afterLast()) {
                Map<Variable,Term> bindings=new HashMap<Variable,Term>();
                // Entry index of the tuple belongs to the distinguished variable at the same
                // index; a null entry leaves that variable unbound, so formulas using it stay
                // non-ground and are skipped below.
                for (int index=0;index<variables.length;index++)
                    if (tuple[index]!=null)
                        bindings.put(variables[index],tuple[index]);
                for (FactFormula formula : pattern) {
                    Formula instance=formula.apply(bindings);
                    // Example: pattern p(X,Y) with answer X=a and Y=null gives p(a,Y), which still
                    // has Y free and is dropped.
                    if (instance.getFreeVariables().isEmpty()) {
                        Axiom axiom=toAxiom(instance);
                        if (axiom!=null)
                            axioms.add(axiom);
                    }
                }
                query.next();
            }
        }
        finally {
            // Closing in finally releases the query even when evaluation fails or is interrupted;
            // no changes reach the output in that case.
            query.close();
        }
        List<OntologyChangeEvent> changes=new ArrayList<OntologyChangeEvent>();
        // Axioms already present are not added again; when nothing is new, applyChanges is not
        // called at all.
        for (Axiom axiom : axioms)
            if (!output.containsAxiom(axiom,false))
                changes.add(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.ADD));
        if (!changes.isEmpty())
            output.applyChanges(changes);
    }

    /**
     * Recurses through nested conjunctions in order, appending each positive literal; negative
     * literals and other formula kinds are ignored, and an empty conjunction adds nothing.
     */
    protected static void collectLiterals(Formula formula,List<FactFormula> literals) {
        if (formula instanceof Literal && ((Literal)formula).isPositive())
            literals.add((Literal)formula);
        else if (formula instanceof Conjunction)
            for (Formula conjunct : ((Conjunction)formula).getConjuncts())
                collectLiterals(conjunct,literals);
    }

    /**
     * @return the axiom stating a ground fact, or null for a fact with a missing value
     */
    protected static Axiom toAxiom(Formula formula) {
        // A ground formula that is not a literal is stored unchanged.
        if (!(formula instanceof Literal))
            return formula;
        Literal literal=(Literal)formula;
        // A non-individual constant whose value is null marks a missing answer value, so the whole
        // fact is discarded.
        for (int index=0;index<literal.getArity();index++)
            if (literal.getArgument(index) instanceof Constant && !(literal.getArgument(index) instanceof Individual) && ((Constant)literal.getArgument(index)).getValue()==null)
                return null;
        // Negative literals and literals with a module stay literals instead of becoming member
        // axioms.
        if (!literal.isPositive() || literal.getModule()!=null)
            return literal;
        KAON2Factory factory=KAON2Manager.factory();
        Predicate predicate=literal.getPredicate();
        // Example: Person(john) becomes a class member axiom; the property cases need an
        // individual subject and an individual or constant object.
        if (predicate instanceof Description && literal.getArity()==1 && literal.getArgument(0) instanceof Individual)
            return factory.classMember((Description)predicate,(Individual)literal.getArgument(0));
        if (predicate instanceof ObjectProperty && literal.getArgument(0) instanceof Individual && literal.getArgument(1) instanceof Individual)
            return factory.objectPropertyMember((ObjectProperty)predicate,(Individual)literal.getArgument(0),(Individual)literal.getArgument(1));
        if (predicate instanceof DataProperty && literal.getArgument(0) instanceof Individual && literal.getArgument(1) instanceof Constant)
            return factory.dataPropertyMember((DataProperty)predicate,(Individual)literal.getArgument(0),(Constant)literal.getArgument(1));
        return literal;
    }
}
