/*
 * Builds a small family ontology and uses it. Class and property terms go into two subclass
 * axioms, which are added to an ontology on a new connection. One of them is then removed again,
 * and then two facts about individuals are added. A listener registered before any change prints
 * every axiom each batch adds or removes. A reasoner then lists the answers to the query for
 * Parent, and the query, reasoner and connection are released in reverse order of creation.
 */
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Set;

import org.semanticweb.kaon2.api.Entity;
import org.semanticweb.kaon2.api.KAON2Connection;
import org.semanticweb.kaon2.api.KAON2Factory;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.OntologyChangeEvent;
import org.semanticweb.kaon2.api.OntologyListener;
import org.semanticweb.kaon2.api.logic.Variable;
import org.semanticweb.kaon2.api.owl.axioms.SubClassOf;
import org.semanticweb.kaon2.api.owl.elements.Annotation;
import org.semanticweb.kaon2.api.owl.elements.OWLClass;
import org.semanticweb.kaon2.api.owl.elements.Individual;
import org.semanticweb.kaon2.api.owl.elements.ObjectProperty;
import org.semanticweb.kaon2.api.reasoner.Query;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/** Builds a few axioms, puts them in an ontology of a connection, listens to the change, reads it back and queries it. */
public class Example {
    public static void main(String[] args) throws Exception {
        KAON2Factory factory = KAON2Manager.factory();
        Namespaces namespaces = new Namespaces();
        // The prefix matters only to the listener, which renders each changed axiom with these
        // namespaces.
        namespaces.registerPrefix("ex", "http://example.org/family#");
        OWLClass person = factory.owlClass("http://example.org/family#Person");
        OWLClass parent = factory.owlClass("http://example.org/family#Parent");
        ObjectProperty hasChild = factory.objectProperty("http://example.org/family#hasChild");
        SubClassOf parentIsPerson = factory.subClassOf(parent, person);
        // Anything with a hasChild link to some Person is a Parent; with the two facts added
        // below, this is what can make an individual an answer of the Parent query.
        SubClassOf hasChildIsParent = factory.subClassOf(factory.objectSome(hasChild, person), parent);

        KAON2Connection connection = KAON2Manager.newConnection();
        Ontology ontology = connection.createOntology("http://example.org/family", new HashMap<String, Object>());
        // Registered before the first applyChanges, so the listener hears every batch: two ADD
        // events, then one REMOVE, then two ADD.
        ontology.addOntologyListener(new OntologyListener() {
            public void ontologyUpdated(Ontology o, Ontology source, List<OntologyChangeEvent> changes, Set<Entity> added, Set<Entity> removed) {
                // One event arrives per axiom of the batch, in the list order passed to
                // applyChanges.
                for (OntologyChangeEvent change : changes) {
                    StringBuffer text = new StringBuffer();
                    change.getAxiom().toString(text, namespaces);
                    System.out.println("heard " + change.getChangeType() + ": " + text);
                }
            }
            // The annotation, import, drastic-change and close callbacks are deliberately empty;
            // only axiom changes are printed.
            public void ontologyAnnotationUpdated(Ontology o, Ontology source, OntologyChangeEvent.ChangeType type, Annotation annotation) {}
            public void ontologyImportUpdated(Ontology o, Ontology source, OntologyChangeEvent.ChangeType type, String imported) {}
            public void ontologyChangedDrastically(Ontology o) {}
            public void ontologyClosed(Ontology o) {}
        });
        ontology.applyChanges(List.of(new OntologyChangeEvent(parentIsPerson, OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(hasChildIsParent, OntologyChangeEvent.ChangeType.ADD)));
        System.out.println("contains Parent <= Person: " + ontology.containsAxiom(parentIsPerson, false));
        // Removes the axiom whose presence was just checked, so the second containsAxiom check
        // reports on the same axiom after its removal.
        ontology.applyChanges(Collections.singletonList(new OntologyChangeEvent(parentIsPerson, OntologyChangeEvent.ChangeType.REMOVE)));
        System.out.println("contains Parent <= Person: " + ontology.containsAxiom(parentIsPerson, false));

        Individual peter = factory.individual("http://example.org/family#peter");
        Individual paul = factory.individual("http://example.org/family#paul");
        ontology.applyChanges(List.of(new OntologyChangeEvent(factory.objectPropertyMember(hasChild, peter, paul), OntologyChangeEvent.ChangeType.ADD),
            new OntologyChangeEvent(factory.classMember(person, paul), OntologyChangeEvent.ChangeType.ADD)));
        // Created after all three batches, so the reasoner works on the ontology as it stands at
        // this point.
        Reasoner reasoner = ontology.createReasoner();
        Variable x = factory.variable("X");
        // The query is the literal Parent(X) with X as its only answer variable, so each row of
        // the tuple buffer has exactly one column.
        Query parents = reasoner.createQuery(factory.literal(true, parent, x), new Variable[] { x }, null, null);
        // The cursor must be opened before afterLast or tupleBuffer are read, and next moves to
        // the following row until afterLast is true.
        parents.open();
        while (!parents.afterLast()) {
            System.out.println("parent: " + parents.tupleBuffer()[0]);
            parents.next();
        }
        parents.close();
        // The query is disposed before its reasoner, and the connection is closed last.
        parents.dispose();
        reasoner.dispose();
        connection.close();
    }
}
