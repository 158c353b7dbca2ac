/*
 * Walks a tuple index as a tree. open follows the key values down keyIndex from rootSlot to a
 * single node. descend then goes depth-first through chainIndex links, where getFirst gives the
 * next sibling and getSecond gives the first child or, at the last level, a row number. Each
 * visible row is copied into the one shared current array, so a caller must read getRow before
 * next overwrites it. The constructor leaves the cursor closed, and open must be called before any
 * row is read.
 */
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
    // There is one level per key column not fixed by a key value, plus one for the row level. For
    // example, three key columns and one key value give 3-1+1 = 3 levels.
    this.indices=new int[index.keyColumns.length-l.length+1];
    close();
    }

    public int getSize() {
        return index.table.getArity();
    }
    
    public void open() {
    count=0;
    int bindex=0;
    exhausted=false;
    int entry=index.rootSlot;
    for(int i=0;i<keys.length;i++) {
        Object k1=keys[i];
        // A -1 from keyIndex means no entry exists for this key under the current node, so the
        // cursor starts out exhausted.
        entry=index.keyIndex.get(entry,k1);
        if (entry==-1) {
        exhausted=true;
        return;
        }
    }
    // Level zero starts at the child chain of the node reached by the last key.
    indices[0]=index.chainIndex.getSecond(entry);
    descend(bindex);
    }
    
    public  void close() {
    count=0;
    rowIndex=-1;
    exhausted=true;
    }

    public Object[] getRow() {
        return current;
    }
    
    public boolean isAfterLast() {
        return exhausted;
    }
    
    public  void next() {
        if (!exhausted) {
            count++;
            // Moves the deepest level to its sibling. descend then backtracks upward if that chain
            // has ended.
            indices[indices.length-1]=index.chainIndex.getFirst(indices[indices.length-1]);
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
                    indices[bindex]=index.chainIndex.getFirst(indices[bindex]);
                }
                else {
                    exhausted=true;    
                    rowIndex=-1;    
                    return;
                    }
            else if (bindex==indices.length-1) {
            rowIndex=index.chainIndex.getSecond(indices[bindex]);
            // Erased rows stay linked in the chains, so they are skipped here instead of being
            // returned.
            if (index.table.isErased(rowIndex)) {
                indices[bindex]=index.chainIndex.getFirst(indices[bindex]);
                continue;
            }
            index.table.copyTuple(rowIndex,current,current.length);
            return;
                }
            else {
            // A node with no children is passed over for its sibling instead of being descended
            // into.
            int l=index.chainIndex.getSecond(indices[bindex]);
            if (l==-1) 
                indices[bindex]=index.chainIndex.getFirst(indices[bindex]);
            else
                indices[++bindex]=l;
            }
        }
    }
    
    public int getRowIndex() {
        return rowIndex;
    }

}
