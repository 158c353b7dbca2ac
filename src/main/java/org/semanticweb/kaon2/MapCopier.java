package org.semanticweb.kaon2;

/**
 * Copies the values of any number of pairs {source index, target index}.
 */
public class MapCopier implements Runnable {
    protected final Object[] source;
    protected final Object[] target;
    protected final int[][] map;

    public MapCopier(Object[] source,Object[] target,int[][] map) {
        this.source=source;
        this.target=target;
        this.map=map;
    }

    public void run() {
        for (int index=0;index<map.length;index++)
            target[map[index][1]]=source[map[index][0]];
    }
}
