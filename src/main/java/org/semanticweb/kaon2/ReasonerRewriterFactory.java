/*
 * Rewriter factory that builds one RuleRewriter at construction from the strategy name, print
 * writer and namespaces, and hands that same instance out on every request.
 */
package org.semanticweb.kaon2;

import java.io.PrintWriter;

import org.semanticweb.kaon2.api.Namespaces;
import org.semanticweb.kaon2.api.logic.Rule;
import org.semanticweb.kaon2.api.reasoner.Reasoner;
import org.semanticweb.kaon2.extensionapi.rewriter.Rewriter;
import org.semanticweb.kaon2.extensionapi.rewriter.RewriterFactory;

public class ReasonerRewriterFactory implements RewriterFactory<Rule, Rule> {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  public ReasonerRewriterFactory(String rewritingStrategy,PrintWriter printWriter,Namespaces namespaces) {
    rewriter=new RuleRewriter(rewritingStrategy,printWriter,namespaces);
  } // ReasonerRewriterFactory
  
  //////////////////////////////////////////////////////////////////////////////////////////////
  // RewriterFactory interface
  //////////////////////////////////////////////////////////////////////////////////////////////

  public Rewriter<Rule, Rule> createRewiter(Reasoner reasoner) {
    // The reasoner argument is ignored; every caller gets the shared rewriter built in the
    // constructor, so any state it keeps is shared among all reasoners that use this factory.
    return rewriter;
  } // createRewiter

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data
  //////////////////////////////////////////////////////////////////////////////////////////////

  protected final Rewriter<Rule, Rule> rewriter; 

} // ReasonerRewriterFactory
