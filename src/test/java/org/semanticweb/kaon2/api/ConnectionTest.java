/*
 * Exercises the life cycle of an ontology held by a connection. The first test creates an
 * ontology, applies changes, checks what it contains and what a listener heard, then closes,
 * reopens, removes and deletes it. After deletion, opening the same URI must fail. The second test
 * replaces an individual in the data store and checks that a stored query definition keeps its
 * answer variable while the term inside its formula changes.
 */
package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.junit.Test;
import org.semanticweb.kaon2.Ontology2;
import org.semanticweb.kaon2.api.flogic.FMethodCallType;
import org.semanticweb.kaon2.api.logic.Formula;
import org.semanticweb.kaon2.api.logic.QueryDefinition;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

import static org.junit.Assert.*;

/** Ontologies from a connection of KAON2Manager are created, changed, listened to, closed, reopened and deleted. */
public class ConnectionTest {
    private static final String NS = "http://example.org/connection#";
    private final KAON2Factory f = KAON2Manager.factory();

    @Test
    public void createChangeListenCloseReopenDelete() throws Exception {
        KAON2Connection connection = KAON2Manager.newConnection();
        // A URI unique to this run, so an ontology left over from another run cannot be found.
        String uri = "http://example.org/connection-" + System.nanoTime();
        Ontology ontology = connection.createOntology(uri, new HashMap<String, Object>());
        assertEquals(uri, ontology.getOntologyURI());
        assertTrue(connection.getOntologies().contains(ontology));

        // Collects every change event the ontology reports. Only ontologyUpdated records anything;
        // the other callbacks are ignored.
        final List<OntologyChangeEvent> heard = new ArrayList<OntologyChangeEvent>();
        ontology.addOntologyListener(new OntologyListener() {
            public void ontologyUpdated(Ontology o, Ontology source, List<OntologyChangeEvent> changes, Set<Entity> added, Set<Entity> removed) {
                heard.addAll(changes);
            }
            public void ontologyAnnotationUpdated(Ontology o, Ontology source, OntologyChangeEvent.ChangeType type, Annotation annotation) {
            }
            public void ontologyImportUpdated(Ontology o, Ontology source, OntologyChangeEvent.ChangeType type, String imported) {
            }
            public void ontologyChangedDrastically(Ontology o) {
            }
            public void ontologyClosed(Ontology o) {
            }
        });
        OWLClass a = f.owlClass(NS + "A");
        OWLClass b = f.owlClass(NS + "B");
        SubClassOf axiom = f.subClassOf(a, b);
        OntologyChangeEvent add = new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD);
        ontology.applyChanges(Collections.singletonList(add));
        assertTrue(ontology.containsAxiom(axiom, false));
        // Adding the axiom also makes its class A an entity of the ontology.
        assertTrue(ontology.containsEntity(a, false));
        // Only the axiom as added is contained; the reversed subclass relation is not.
        assertFalse(ontology.containsAxiom(f.subClassOf(b, a), false));
        // By the time applyChanges returns, the listener has received exactly the one ADD event.
        assertEquals(Collections.singletonList(add), heard);
        Individual value = f.individual(NS + "v");
        // Adds an F-logic rule with an empty body, a fact stating that i has the scalar value v
        // for m.
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(f.rule(f.fmolecule(f.individual(NS + "i"),
                f.fmethodCall(f.individual(NS + "m"), FMethodCallType.NONINHERITABLE_SCALAR, value)), new Formula[0]), OntologyChangeEvent.ChangeType.ADD)));
        // An individual used only as a method value still counts as an entity of the ontology.
        assertTrue(ontology.containsEntity(value, false));

        // Closing drops the ontology from the connection's open list but keeps its stored content.
        connection.closeOntologies(Collections.singleton(ontology));
        assertFalse(connection.getOntologies().contains(ontology));
        Ontology reopened = connection.openOntology(uri, new HashMap<String, Object>());
        // Reopening by the same URI brings back the axiom added before closing.
        assertTrue(reopened.containsAxiom(axiom, false));

        reopened.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.REMOVE)));
        assertFalse(reopened.containsAxiom(axiom, false));
        // Deletion removes the last open ontology, so the connection lists none.
        connection.deleteOntologies(Collections.singleton(reopened));
        assertTrue(connection.getOntologies().isEmpty());
        try {
            // Once deleted, the URI can no longer be opened and a KAON2Exception is expected.
            connection.openOntology(uri, new HashMap<String, Object>());
            fail("a deleted ontology opened again");
        }
        catch (KAON2Exception expected) {
        }
        connection.close();
    }

    @Test
    public void replacingATermOnlyInAQuerysFormulaKeepsItsVariables() throws Exception {
        KAON2Connection connection = KAON2Manager.newConnection();
        Ontology ontology = connection.createOntology("http://example.org/connection-" + System.nanoTime(), new HashMap<String, Object>());
        Variable x = f.variable("X");
        // A query definition over knows(X, a) with X as its answer variable.
        QueryDefinition query = f.queryDefinition(f.literal(true, f.objectProperty(NS + "knows"), x, f.individual(NS + "a")), x);
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(query, OntologyChangeEvent.ChangeType.ADD)));
        ((Ontology2) ontology).getDataStore().replaceTerm(f.individual(NS + "a"), f.individual(NS + "b"), null);
        // After a is replaced by b, the stored definition equals knows(X, b) with the same
        // variable X.
        assertTrue(ontology.containsAxiom(f.queryDefinition(f.literal(true, f.objectProperty(NS + "knows"), x, f.individual(NS + "b")), x), false));
        connection.close();
    }
}
