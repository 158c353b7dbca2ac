package org.semanticweb.kaon2.extensionapi.builtins;

import org.semanticweb.kaon2.api.Ontology;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * Provides access to the current reasoner, which can be used for evaluating expressions and to the ontology which is currently being queried.
 */
public interface ExpressionEvaluatorContext {
    
    /**
     * @return 	the current reasoner
     */
    public Reasoner getReasoner();
    
    /**
     * @return	the ontology being queried
     */
    public Ontology getOntology();
}
