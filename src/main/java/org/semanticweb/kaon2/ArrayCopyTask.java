/*
 * Runs as a task that copies array elements by index pairs: each mapping row gives a source index
 * at [0] and a target index at [1], processed from the last row backwards.
 */
package org.semanticweb.kaon2;

public class ArrayCopyTask implements Runnable {

    protected final Object[] source;
    protected final Object[] target;
    protected final int[][] mapping;

    public ArrayCopyTask(Object[] source,Object[] target,int[][] mapping) {
        this.source=source;
        this.target=target;
        this.mapping=mapping;
    }

    public void run() {
        for (int m=mapping.length-1;m>=0;--m) {
            target[mapping[m][1]]=source[mapping[m][0]];
            if (TaskFlags.stopped) break;
        };
    }

}
