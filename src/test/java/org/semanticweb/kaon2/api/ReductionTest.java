/*
 * Builds small ontologies with the factory and reduces each one to disjunctive datalog through a
 * reasoner. It then checks the resulting rules in a compact text form, and checks whether the TBox
 * and RBox are satisfiable. The helper shapes renders every reduced rule as the local names of its
 * head predicates, an arrow, then the local names of its body predicates. It collects these
 * strings in a sorted set, so rule order and repeated shapes do not affect comparisons. Tests
 * either compare the whole set or look for the empty-head rule "<-A", a constraint saying A can
 * have no instance.
 */
package org.semanticweb.kaon2.api;

import java.util.Set;
import java.util.TreeSet;

import org.junit.Test;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

import static org.junit.Assert.*;
import static org.semanticweb.kaon2.api.QueryTest.ontology;

/** An ontology reduces to disjunctive datalog; the saturation finds an inconsistent TBox. */
public class ReductionTest {
    /**
     * Namespace for every test entity; name strips everything up to the '#', so rendered shapes
     * contain only A, B, C or R.
     */
    private static final String NS = "http://t#";
    private final KAON2Factory f = KAON2Manager.factory();
    private final OWLClass a = f.owlClass(NS + "A"), b = f.owlClass(NS + "B"), c = f.owlClass(NS + "C");
    private final ObjectProperty r = f.objectProperty(NS + "R");

    /** Each rule as head<-body over the local names of its unary predicates, one variable assumed. */
    private static Set<String> shapes(Reasoner reasoner) throws Exception {
        Set<String> result = new TreeSet<String>();
        // Arguments and variables are dropped when rendering, so rules that differ only in their
        // terms give the same string and the TreeSet keeps one copy.
        for (Rule rule : reasoner.getReductionToDisjunctiveDatalog(false, false, false, false)) {
            StringBuilder text = new StringBuilder();
            for (int i = 0; i < rule.getHeadLength(); i++)
                text.append(name(rule.getHeadLiteral(i)));
            text.append("<-");
            for (int i = 0; i < rule.getBodyLength(); i++)
                text.append(name(rule.getBodyLiteral(i)));
            result.add(text.toString());
        }
        return result;
    }

    private static String name(Literal literal) {
        String uri = literal.getPredicate().toString();
        return uri.substring(uri.indexOf('#') + 1);
    }

    @Test
    public void subclassChainReducesToRules() throws Exception {
        // A ⊑ B and B ⊑ C each reduce to one rule, and the set equality shows no third shape such
        // as the transitive C<-A appears.
        Reasoner reasoner = ontology(f.subClassOf(a, b), f.subClassOf(b, c)).createReasoner();
        assertEquals(new TreeSet<String>(java.util.Arrays.asList("B<-A", "C<-B")), shapes(reasoner));
        assertTrue(reasoner.isTBoxRBoxSatisfiable());
    }

    @Test
    public void saturationDerivesConsequences() throws Exception {
        // Every A has an R-successor in B, and all its R-successors are in C, yet B and C are
        // disjoint, so A must be empty. The TBox stays satisfiable because nothing forces an A to
        // exist.
        Reasoner reasoner = ontology(f.subClassOf(a, f.objectSome(r, b)), f.subClassOf(a, f.objectAll(r, c)), f.disjointClasses(b, c)).createReasoner();
        assertTrue(shapes(reasoner).contains("<-A"));
        assertTrue(reasoner.isTBoxRBoxSatisfiable());

        // ¬A ⊑ A makes A hold for every object, and likewise B, so disjointness of A and B clashes
        // on any object and the TBox has no model.
        Reasoner inconsistent = ontology(f.subClassOf(f.objectNot(a), a), f.subClassOf(f.objectNot(b), b), f.disjointClasses(a, b)).createReasoner();
        assertFalse(inconsistent.isTBoxRBoxSatisfiable());
    }

    /** The top class as filler of a cardinality (its URI equals the bottom's) is read as the top class. */
    @Test
    public void atMostOneSuccessorMergesSuccessors() throws Exception {
        // A needs one R-successor in B and one in C but has exactly one R-successor, and disjoint
        // B and C cannot share it, so A is empty.
        Reasoner merged = ontology(f.subClassOf(a, f.objectSome(r, b)), f.subClassOf(a, f.objectSome(r, c)), f.subClassOf(a, f.objectCardinality(1, 1, r, f.thing())), f.disjointClasses(b, c)).createReasoner();
        assertTrue(shapes(merged).contains("<-A"));
        // Like merged, this ontology pairs a 0..2 cardinality on r with property attribute 1, and
        // its reduction must still contain the constraint that A is empty.
        Reasoner functional = ontology(f.subClassOf(a, f.objectCardinality(0, 2, r, f.thing())), f.objectPropertyAttribute(r, 1)).createReasoner();
        assertTrue(shapes(functional).contains("<-A"));
    }
}
