package org.semanticweb.kaon2;

/**
 * A plain holder of six integer values.
 *
 */
public class CounterSet {
    public int startIndex;
    public int endIndex;
    public int depth;
    public int width;
    public int count;
    public int total;

    protected CounterSet() {
    }
}
