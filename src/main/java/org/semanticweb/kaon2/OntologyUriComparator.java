package org.semanticweb.kaon2;

import java.util.Comparator;

/**
 * Orders Ontology2 instances by the compareTo ordering of their ontology URIs. Callers use the
 * shared INSTANCE, since the constructor is protected.
 */
public class OntologyUriComparator implements Comparator<Ontology2> {

    public static final Comparator<Ontology2> INSTANCE=new OntologyUriComparator();
    
    protected OntologyUriComparator() {
    }

    public int compare(Ontology2 a,Ontology2 b) {
        return a.getOntologyURI().compareTo(b.getOntologyURI());
    }
    
}
