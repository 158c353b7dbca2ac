package org.semanticweb.kaon2;

/**
 * Sinks for clauses.
 */
public interface ClauseSink {

    public void reset();
    
    public Clause peek();
    
    public boolean isEmpty();
    
    public void push(Clause clause);
    
    public void pop(Clause clause);
    
}
