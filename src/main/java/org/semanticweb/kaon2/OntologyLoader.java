/*
 * The contract for the loaders that OntologyConnection keeps in its static list and tries in
 * order. canCreate and create serve createOntology, while for resolveUri and loadModule a null
 * answer passes the request on to the next loader.
 */
package org.semanticweb.kaon2;

import java.net.Proxy;
import java.net.URI;
import java.util.Map;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

public interface OntologyLoader {
    public boolean accepts(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception;
    
    public DataStore load(String ontologyURI,URI physicalURI,OntologyLoadingTask loadingTask) throws KAON2Exception,InterruptedException;

    public boolean canCreate(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception;

    public DataStore create(String ontologyURI,URI physicalURI,Map<String,Object> parameters) throws KAON2Exception;
    
    public String resolveUri(URI physicalURI,Proxy proxy) throws KAON2Exception;

    public Term loadModule(URI uri,Proxy proxy) throws KAON2Exception;
}
