/*
 * Copies two fixed slots from the source array to the target array each time run is called. Each
 * row of map is a (source index, target index) pair, and the indices are read once at
 * construction.
 */
package org.semanticweb.kaon2;

public class DoubleCopier implements Runnable {
    protected final Object[] source;
    protected final Object[] target;
    protected final int sourceIndex0;
    protected final int targetIndex0;
    protected final int sourceIndex1;
    protected final int targetIndex1;

    public DoubleCopier(Object[] source,Object[] target,int[][] map) {
        this.source=source;
        this.target=target;
        this.sourceIndex0=map[0][0];
        this.targetIndex0=map[0][1];
        this.sourceIndex1=map[1][0];
        this.targetIndex1=map[1][1];
    }

    public void run() {
        // With map {{0,2},{1,0}}, this sets target[2]=source[0] and then target[0]=source[1].
        target[targetIndex0]=source[sourceIndex0];
        target[targetIndex1]=source[sourceIndex1];
    }
}
