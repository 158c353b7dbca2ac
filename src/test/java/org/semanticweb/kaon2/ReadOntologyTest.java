/*
 * Creates two ontologies in one connection, adds a subclass axiom to one, and makes the other
 * import it by adding the imported URI as a string value on its data store. It then checks that
 * contains-checks see the imported axiom and class only when imports are included. An unused class
 * is absent either way.
 */
package org.semanticweb.kaon2;

import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;

import static org.junit.Assert.*;

/** Reading an ontology, as far as the blank request keys allow: contains-checks of an ontology and of what it imports. */
public class ReadOntologyTest {
    @Test
    public void containsChecksFollowImports() throws Exception {
        KAON2Factory f = KAON2Manager.factory();
        KAON2Connection connection = KAON2Manager.newConnection();
        String base = "http://example.org/read-" + System.nanoTime();
        Ontology imported = connection.createOntology(base + "/imported", new HashMap<String, Object>());
        Ontology importing = connection.createOntology(base + "/importing", new HashMap<String, Object>());
        OWLClass a = f.owlClass(base + "#A"), b = f.owlClass(base + "#B");
        SubClassOf axiom = f.subClassOf(a, b);
        imported.applyChanges(Collections.singletonList(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD)));
        ((Ontology2)importing).getDataStore().addStringValue(imported.getOntologyURI());

        assertEquals(Collections.singleton(imported.getOntologyURI()), importing.getImportedOntologyURIs());
        assertTrue(importing.containsAxiom(axiom, true));
        assertFalse(importing.containsAxiom(axiom, false));
        assertTrue(importing.containsEntity(a, true));
        assertFalse(importing.containsEntity(a, false));
        // C occurs in no axiom of either ontology, so it is absent even with imports.
        assertFalse(importing.containsEntity(f.owlClass(base + "#C"), true));
        connection.close();
    }
}
