/*
 * Builds an in-memory ontology from parsed axioms: the superclass constructor sets up the
 * ontology, then each distinct axiom becomes an ADD change, and all changes are applied in one
 * batch.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.OntologyChangeEvent;

/**
 * An ontology whose axioms were read from text, kept in memory.
 */
public class ParsedDataStore extends AxiomAccessors {

    public ParsedDataStore(List<Axiom> axioms,String ontologyURI,Namespaces namespaces) throws KAON2Exception {
        super(ontologyURI,ontologyURI,null,namespaces,false,false);
        List<OntologyChangeEvent> changes=new ArrayList<OntologyChangeEvent>();
        // A null list gives an empty ontology; the LinkedHashSet drops duplicate axioms but keeps
        // the order in which each first appeared.
        if (axioms!=null)
            for (Axiom axiom : new LinkedHashSet<Axiom>(axioms))
                changes.add(new OntologyChangeEvent(axiom,OntologyChangeEvent.ChangeType.ADD));
        applyChanges(changes);
    }
}
