/*
 * Copies three object references between two arrays in a fixed pattern. The constructor fixes
 * three source-to-target index pairs from a map, and each run call writes the three source slots
 * into their target slots.
 */
package org.semanticweb.kaon2;

public class ArrayCopier implements Runnable {
    protected final Object[] source;
    protected final Object[] target;
    protected final int sourceIndex0;
    protected final int targetIndex0;
    protected final int sourceIndex1;
    protected final int targetIndex1;
    protected final int sourceIndex2;
    protected final int targetIndex2;

    /**
     * map needs at least three rows of two ints, with row k read as {source index, target index};
     * e.g. {{0,2},{1,0},{2,1}} makes run set target[2]=source[0], target[0]=source[1] and
     * target[1]=source[2].
     */
    public ArrayCopier(Object[] source,Object[] target,int[][] map) {
        this.source=source;
        this.target=target;
        this.sourceIndex0=map[0][0];
        this.targetIndex0=map[0][1];
        this.sourceIndex1=map[1][0];
        this.targetIndex1=map[1][1];
        this.sourceIndex2=map[2][0];
        this.targetIndex2=map[2][1];
    }

    /**
     * The arrays are read at call time, so later changes to source contents show up here; an
     * out-of-range index throws ArrayIndexOutOfBoundsException here, not at construction.
     */
    public void run() {
        target[targetIndex0]=source[sourceIndex0];
        target[targetIndex1]=source[sourceIndex1];
        target[targetIndex2]=source[sourceIndex2];
    }
}
