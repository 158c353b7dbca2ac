/*
 * Builds one ontology through QueryTest.ontology and checks a reasoner on it. It covers
 * subsumption and equivalence, an unsatisfiable class, an inference through a property range, and
 * the shape of the subsumption hierarchy. It ends by adding an axiom and asking the same reasoner
 * again, so that reasoner must reflect changes made after it was created.
 */
package org.semanticweb.kaon2.api;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.api.reasoner.SubsumptionHierarchy;

import static org.junit.Assert.*;
import static org.semanticweb.kaon2.api.QueryTest.ontology;

/** Subsumption, equivalence, satisfiability and the subsumption hierarchy. */
public class ClassificationTest {
    private static final String NS = "http://t#";
    private final KAON2Factory f = KAON2Manager.factory();

    private OWLClass c(String name) {
        return f.owlClass(NS + name);
    }

    /**
     * Flattens hierarchy nodes into their classes, since one node holds all the classes equivalent
     * to each other.
     */
    private static Set<OWLClass> classes(Set<SubsumptionHierarchy.Node> nodes) {
        Set<OWLClass> result = new HashSet<OWLClass>();
        for (SubsumptionHierarchy.Node node : nodes)
            result.addAll(node.getOWLClasses());
        return result;
    }

    @Test
    public void classify() throws Exception {
        OWLClass a = c("A"), b = c("B"), cc = c("C"), d = c("D"), e = c("E"), e2 = c("E2"), u = c("U"), x = c("X"), p = c("P"), g = c("G"), h = c("H");
        ObjectProperty r = f.objectProperty(NS + "R");
        // U is under both B and not B, so it is unsatisfiable. X has an R-successor in G, and the
        // range of R is H, so that successor is an H. X therefore falls under some R H, hence
        // under P.
        Ontology ontology = ontology(f.subClassOf(d, b), f.subClassOf(d, cc), f.subClassOf(b, a), f.subClassOf(cc, a),
            f.equivalentClasses(e, e2), f.subClassOf(e, a),
            f.subClassOf(u, b), f.subClassOf(u, f.objectNot(b)),
            f.subClassOf(x, f.objectSome(r, g)), f.objectPropertyRange(r, h), f.subClassOf(f.objectSome(r, h), p));
        Reasoner reasoner = ontology.createReasoner();
        assertTrue(reasoner.subsumedBy(d, a));
        assertFalse(reasoner.subsumedBy(b, cc));
        // D is under both B and C, so it is under their conjunction.
        assertTrue(reasoner.subsumedBy(d, f.objectAnd(b, cc)));
        assertTrue(reasoner.equivalent(e, e2));
        assertFalse(reasoner.equivalent(e, a));
        assertFalse(reasoner.isSatisfiable(u));
        assertTrue(reasoner.isSatisfiable(a));
        assertTrue(reasoner.subsumedBy(x, p));

        SubsumptionHierarchy hierarchy = reasoner.getSubsumptionHierarchy();
        assertSame(hierarchy.getNode(e), hierarchy.getNode(e2));
        // Unsatisfiable classes share the bottom node.
        assertSame(hierarchy.getBottomNode(), hierarchy.getNode(u));
        assertEquals(new HashSet<OWLClass>(java.util.Arrays.asList(b, cc)), classes(hierarchy.getNode(d).getParentNodes()));
        assertTrue(classes(hierarchy.getNode(a).getChildNodes()).containsAll(java.util.Arrays.asList(b, cc, e, e2)));
        assertTrue(classes(hierarchy.getNode(d).getAncestorNodes()).contains(a));
        assertTrue(hierarchy.getNode(a).getParentNodes().contains(hierarchy.getTopNode()));

        // With A under D, and D under B and C which are under A, the four classes become
        // equivalent, so A and B land in one node.
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(f.subClassOf(a, d), OntologyChangeEvent.ChangeType.ADD)));
        assertTrue(reasoner.equivalent(a, d));
        assertSame(reasoner.getSubsumptionHierarchy().getNode(a), reasoner.getSubsumptionHierarchy().getNode(b));
    }
}
