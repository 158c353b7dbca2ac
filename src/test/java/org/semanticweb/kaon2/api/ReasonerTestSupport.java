package org.semanticweb.kaon2.api;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Makes an in-memory ontology of a new connection with the given axioms. */
class ReasonerTestSupport {
    private static int s_count;

    static Ontology ontology(Axiom... axioms) throws Exception {
        Ontology ontology = KAON2Manager.newConnection().createOntology("http://example.org/reasoning-" + (s_count++) + "-" + System.nanoTime(), new HashMap<String, Object>());
        List<OntologyChangeEvent> changes = new ArrayList<OntologyChangeEvent>();
        for (Axiom axiom : axioms)
            changes.add(new OntologyChangeEvent(axiom, OntologyChangeEvent.ChangeType.ADD));
        ontology.applyChanges(changes);
        return ontology;
    }
}
