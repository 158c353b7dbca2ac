/*
 * Resolves access to an ontology URI as a string, given a target and a source parameter map.
 */
package org.semanticweb.kaon2.api;

import java.util.Map;

public interface OntologyResolver {

    public String resolveOntologyAccess(String ontologyURI,Map<String,Object> targetParameters,Map<String,Object> sourceParameters) throws KAON2Exception;

}
