package org.semanticweb.kaon2.extensionapi.rewriter;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Translates objects of type IN into objects of type OUT. Instances of this interface are created by
 * RewriterFactory objects.
 */
public interface Rewriter<IN, OUT> {
    
    /**
     * Translate a collection of IN objects into a collection of OUT objects.
     * 
     * @param context           an object which provides access to the ontology
     * @param objects           a collection of IN objects to rewrite
     * @return                  a collection of OUT objects
     * @throws KAON2Exception
     *                          if an error occurs
     * @throws InterruptedException
     *                          if the execution was interrupted
     */
    public Collection<OUT> rewrite(RewriterContext context, Collection<IN> objects) throws KAON2Exception, InterruptedException;
    
}
