/*
 * Writes an ontology in the bracketed text format to a temporary file and opens it through a
 * connection. It adds a fact, saves through the data store and reopens the file with a new
 * connection. It checks that formatting preservation keeps the original spacing of an axiom that
 * was not changed. It also checks that both original facts and the added one survive the round
 * trip.
 */
package org.semanticweb.kaon2;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.Collections;
import java.util.HashMap;

import org.junit.Test;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

import static org.junit.Assert.*;

/** A file in the text format opens through the connection, is changed and saved, and opens again; an unchanged axiom keeps its text. */
public class OntologyFileTest {
    @Test
    public void openChangeSaveAndOpenAgain() throws Exception {
        File file = File.createTempFile("ontology", ".txt");
        file.deleteOnExit();
        String uri = "http://example.org/file-" + System.nanoTime();
        Files.write(file.toPath(), ("[[\"" + uri + "\"] [] [\"t\" \"http://t#\"] [] []]\n[t:p [t:a]]\n  [t:p   [t:b]]\n").getBytes(Charset.defaultCharset()));
        KAON2Factory f = KAON2Manager.factory();
        PredicateSymbol p = f.predicateSymbol("http://t#p", 1);
        Literal a = f.literal(true, p, f.individual("http://t#a")), b = f.literal(true, p, f.individual("http://t#b"));
        Literal c = f.literal(true, p, f.individual("http://t#c"));

        KAON2Connection connection = KAON2Manager.newConnection();
        Ontology ontology = connection.openOntology(file.toURI().toString(), new HashMap<String, Object>());
        assertEquals(uri, ontology.getOntologyURI());
        assertTrue(ontology.containsAxiom(b, false));
        assertFalse(ontology.containsAxiom(c, false));
        // The cast to Ontology2 reaches the data store, which holds the formatting and performs
        // the save.
        DataStore store = ((Ontology2)ontology).getDataStore();
        assertTrue(store.getFormatting().formattingPreservationEnabled());
        assertEquals("[t:p   [t:b]]", store.getFormatting().getAxiomText(b));
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(c, OntologyChangeEvent.ChangeType.ADD)));
        store.save();
        connection.close();

        String saved = new String(Files.readAllBytes(file.toPath()), Charset.defaultCharset());
        // The leading newline and two spaces show the unchanged line was written back as read, not
        // reprinted.
        assertTrue(saved, saved.contains("\n  [t:p   [t:b]]"));
        KAON2Connection again = KAON2Manager.newConnection();
        Ontology reopened = again.openOntology(file.toURI().toString(), new HashMap<String, Object>());
        assertEquals(uri, reopened.getOntologyURI());
        for (Literal fact : new Literal[] { a, b, c })
            assertTrue(saved, reopened.containsAxiom(fact, false));
        again.close();
    }
}
