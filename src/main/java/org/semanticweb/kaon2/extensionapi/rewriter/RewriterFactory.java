package org.semanticweb.kaon2.extensionapi.rewriter;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.reasoner.Reasoner;

/**
 * This interface is used to create Rewriter objects for a given Reasoner.
 */
public interface RewriterFactory<IN, OUT> {

    /**
     * Create a new instance of a Rewriter object that converts objects of type IN to objects of type OUT.
     * 
     * @param reasoner          the reasoner to create a rewriter for
     * @return                  a new Rewriter that is capable of rewriting IN objects to OUT objects
     * @throws KAON2Exception
     *                          if an error occurs
     */
    public Rewriter<IN,OUT> createRewiter(Reasoner reasoner) throws KAON2Exception;

}
