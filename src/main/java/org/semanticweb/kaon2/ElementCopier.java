/*
 * Copies one element from a source array into a target array when run, reading the source index
 * from matrix[0][0] and the target index from matrix[0][1] once, at construction.
 */
package org.semanticweb.kaon2;

public class ElementCopier implements Runnable {

    protected final Object[] source;
    protected final Object[] target;
    protected final int sourceIndex;
    protected final int targetIndex;

    public ElementCopier(Object[] source, Object[] target, int[][] matrix) {
        this.source=source;
        this.target=target;
        this.sourceIndex=matrix[0][0];
        this.targetIndex=matrix[0][1];
    }

    public void run() {
        target[targetIndex]=source[sourceIndex];
    }

}
