package org.semanticweb.kaon2;

/** 
 * Iterates over the tuples of an index whose leading key columns match the given values.
 *  
 */
public final class JoinIterator implements Cursor2 {

    protected final Object[] keys;
    protected final Object[] current;
    protected final int[] indices;
    protected int rowIndex;
    protected int count;
    protected boolean exhausted;
    final TupleIndex index;
    
    public JoinIterator(TupleIndex index,Object[] l) {
        this.index=index;
        this.keys=l;
    this.current=new Object[getSize()];
    this.indices=new int[index.keyColumns.length-l.length+1];
    reset();
    }

    public int getSize() {
        return index.table.getArity();
    }
    
    public void start() {
    count=0;
    int bindex=0;
    exhausted=false;
    int entry=index.rootSlot;
    for(int i=0;i<keys.length;i++) {
        Object k1=keys[i];
        entry=index.keyIndex.lookup(entry,k1);
        if (entry==-1) {
        exhausted=true;
        return;
        }
    }
    indices[0]=index.chainIndex.getValue(entry);
    descend(bindex);
    }
    
    public  void reset() {
    count=0;
    rowIndex=-1;
    exhausted=true;
    }

    public Object[] getTuple() {
        return current;
    }
    
    public boolean isExhausted() {
        return exhausted;
    }
    
    public  void next() {
        if (!exhausted) {
            count++;
            indices[indices.length-1]=index.chainIndex.getNext(indices[indices.length-1]);
            descend(indices.length-1);
        }
    }

    public int getCount() {
        return count;
    }
    
    // walks down to the next complete path, backtracking to the upper level when a chain ends
    protected void descend(int bindex) {
            while (true) {
            if (indices[bindex]==-1)
                if (bindex>0) {
                    bindex--;
                    indices[bindex]=index.chainIndex.getNext(indices[bindex]);
                }
                else {
                    exhausted=true;    
                    rowIndex=-1;    
                    return;
                    }
            else if (bindex==indices.length-1) {
            rowIndex=index.chainIndex.getValue(indices[bindex]);
            index.table.getRow(rowIndex,current);
            return;
                }
            else {
            int l=index.chainIndex.getValue(indices[bindex]);
            if (l==-1) 
                indices[bindex]=index.chainIndex.getNext(indices[bindex]);
            else
                indices[++bindex]=l;
            }
        }
    }
    
    public int getRowIndex() {
        return rowIndex;
    }

}
