/*
 * Declares operations to add clauses, take the next one, pop one, reset, and test for emptiness.
 */
package org.semanticweb.kaon2;

/**
 * Sinks for clauses.
 */
public interface ClauseSink {

    public void reset();
    
    public Clause takeNext();
    
    public boolean isEmpty();
    
    public void add(Clause clause);
    
    public void pop(Clause clause);
    
}
