package org.semanticweb.kaon2;

/**
 * A holder of an integer index.
 * 
 */
public class IndexHolder {

    public final int index;

    public IndexHolder(int index) {
        this.index = index;
    }
}
