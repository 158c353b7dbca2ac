/*
 * Resolver that returns the ontology URI unchanged and copies the parameters; one shared instance
 * is exposed.
 */
package org.semanticweb.kaon2.api;

import java.util.Map;

public class DefaultOntologyResolver implements OntologyResolver {

    public static final OntologyResolver s_defaultResolver=new DefaultOntologyResolver();

    protected DefaultOntologyResolver() {
    }

    public String resolveOntologyAccess(String ontologyURI,Map<String,Object> targetParameters,Map<String,Object> sourceParameters) {
        // The target is emptied first, so a null source leaves it empty.
        targetParameters.clear();
        if (sourceParameters!=null)
            targetParameters.putAll(sourceParameters);
        return ontologyURI;
    }

}
