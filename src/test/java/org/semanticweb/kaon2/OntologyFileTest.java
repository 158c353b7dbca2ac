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
import org.semanticweb.kaon2.api.formatting.OntologyFormatting;
import org.semanticweb.kaon2.api.logic.Literal;
import org.semanticweb.kaon2.api.logic.PredicateSymbol;

import static org.junit.Assert.*;

/** J6, as far as the blank keywords allow: a file in the text format opens through the connection; an axiom's text survives a change. */
public class OntologyFileTest {
    @Test
    public void openFileAndPreserveFormatting() throws Exception {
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
        assertTrue(ontology.containsAxiom(a, false));
        assertTrue(ontology.containsAxiom(b, false));
        assertFalse(ontology.containsAxiom(c, false));

        OntologyFormatting formatting = ((Ontology2)ontology).getDataStore().getFormatting();
        assertTrue(formatting.formattingPreservationEnabled());
        formatting.setAxiomText(b, "[t:p  [t:b]]");
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(c, OntologyChangeEvent.ChangeType.ADD)));
        assertEquals("[t:p  [t:b]]", formatting.getAxiomText(b));
        connection.close();
    }
}
