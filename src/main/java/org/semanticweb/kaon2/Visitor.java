/*
 * Declares a callback taking a state, an index and two term-chain pairs.
 */
package org.semanticweb.kaon2;

public interface Visitor<F> {
    
    void visit(F state, int index, Term2 firstTerm, Chain firstChain, Term2 secondTerm, Chain secondChain);
}
