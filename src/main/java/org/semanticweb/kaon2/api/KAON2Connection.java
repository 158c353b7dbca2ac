/*
 * Session over a set of open ontologies. Ontology access goes through a replaceable resolver, and
 * parameters are set and read by name. Ontologies are fetched by URI, opened or created with
 * parameter maps, and closed or deleted in sets. Modules are terms, and each is mapped to a set of
 * ontologies.
 */
package org.semanticweb.kaon2.api;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;

public interface KAON2Connection {

    public void setOntologyResolver(OntologyResolver ontologyResolver);

    public OntologyResolver getOntologyResolver();

    public void close();

    public boolean isOpen();

    /**
     * Both parameter calls declare KAON2Exception, so an unknown name or a bad value can fail
     * here.
     */
    public void setParameter(String parameterName,Object parameterValue) throws KAON2Exception;

    public Object getParameter(String parameterName) throws KAON2Exception;

    public Ontology getOntology(String ontologyURI);

    public Ontology openOntology(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception,InterruptedException;

    /**
     * Same as the form above, with a listener for progress; both forms declare
     * InterruptedException, so a waiting open can be interrupted.
     */
    public Ontology openOntology(String ontologyURI,Map<String,Object> parameters,ProgressListener listener) throws KAON2Exception,InterruptedException;

    public Ontology createOntology(String ontologyURI,Map<String,Object> parameters) throws KAON2Exception;

    public void closeOntologies(Set<Ontology> ontologies) throws KAON2Exception;

    public void deleteOntologies(Set<Ontology> ontologies) throws KAON2Exception;

    public Set<Ontology> getOntologies();

    public Set<String> getOntologyURIs();

    public Set<Term> getModules() throws KAON2Exception;

    public Set<Ontology> getOntologies(Term module) throws KAON2Exception;

    public void cancelPendingOpen();

    public Object accept(KAON2Visitor visitor);

}
