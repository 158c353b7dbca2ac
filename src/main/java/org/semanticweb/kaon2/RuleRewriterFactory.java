/*
 * Builds one RuleRewriter from the suffix, error writer and RDF namespaces at construction.
 * createRewiter then ignores the reasoner and returns that same object on every call.
 */
package org.semanticweb.kaon2;

import java.io.PrintWriter;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

/**
 * A factory that hands out one shared rule rewriter.
 */
public class RuleRewriterFactory implements RewriterFactory<Rule,Rule> {
    protected final Rewriter<Rule,Rule> rewriter;

    public RuleRewriterFactory(String suffix,PrintWriter errorWriter,Namespaces rdfNamespaces) {
        this.rewriter=new RuleRewriter(suffix,errorWriter,rdfNamespaces);
    }

    /**
     * All callers share one rewriter, so any state it keeps is shared among them.
     */
    public Rewriter<Rule,Rule> createRewiter(Reasoner reasoner) {
        return rewriter;
    }
}
