package org.semanticweb.kaon2;

import java.io.Serializable;

/**
 * A table of tuples of a fixed arity, stored row after row in one array. Rows are numbered in the order they were
 * inserted; a deleted row keeps its number and is marked with an {@link ErasedRow} in its first column.
 */
public class TupleStore implements Serializable {
    private static final long serialVersionUID=-6106471926211744617L;

    public static boolean breakFlag;
    public static boolean stopRequested;

    protected static final int DEFAULT_CAPACITY=16;

    final int width;
    final int capacity;
    Object[] data;
    int rowCount;
    boolean hasErasedRows;

    public TupleStore(int arity) {
        this(DEFAULT_CAPACITY,arity);
    }

    public TupleStore(int capacity,int arity) {
        // At least one row of space; width 0 still allocates one slot per row.
        this.capacity=Math.max(1,capacity);
        this.width=arity;
        this.data=new Object[this.capacity*Math.max(1,arity)];
    }

    public int getArity() {
        return width;
    }

    public int getCapacity() {
        return capacity;
    }

    /**
     * @return the number of rows, erased rows included
     */
    public int size() {
        return rowCount;
    }

    public void clear() {
        java.util.Arrays.fill(data,0,rowCount*width,null);
        rowCount=0;
        hasErasedRows=false;
    }

    /**
     * Appends the first <code>getArity()</code> values of the tuple as a new row.
     *
     * @return the number of the new row
     */
    public int insert(Object[] tuple) {
        int offset=rowCount*width;
        if (offset+width>data.length) {
            // Doubles, or grows just enough for one more row; only the used part is copied.
            Object[] newData=new Object[Math.max(data.length*2,offset+width)];
            System.arraycopy(data,0,newData,0,offset);
            data=newData;
        }
        System.arraycopy(tuple,0,data,offset,width);
        // Rows are numbered from 0 in insertion order.
        return rowCount++;
    }

    /**
     * Marks the row as erased.
     */
    public void delete(int row) {
        // Only the first column is overwritten; the other values and rowCount are kept.
        put(row,0,ErasedRow.INSTANCE);
    }

    public boolean isErased(int row) {
        // A store of arity 0 has no column to mark, so its rows are never erased.
        return width!=0 && data[row*width] instanceof ErasedRow;
    }

    public Object get(int row,int column) {
        return data[row*width+column];
    }

    public void put(int row,int column,Object value) {
        data[row*width+column]=value;
        // Once set, hasErasedRows stays set until clear.
        if (value instanceof ErasedRow)
            hasErasedRows=true;
    }

    /**
     * Copies the first <code>count</code> values of the row into the target.
     */
    public void copyTuple(int row,Object[] target,int count) {
        System.arraycopy(data,row*width,target,0,count);
    }

    /**
     * @return <code>true</code> if the row holds the first <code>arity</code> values of the tuple
     */
    public boolean matches(Object[] tuple,int row,int arity) {
        int offset=row*width;
        for (int column=0;column<arity;column++) {
            Object value=data[offset+column];
            // Identity is tried before equals. A null in the row matches only a null in the tuple.
            if (value!=tuple[column] && (value==null || !value.equals(tuple[column])))
                return false;
        }
        return true;
    }

    /**
     * Appends the rows of another store of the same arity.
     */
    public void appendAll(TupleStore source) {
        // Erased rows are skipped, so row numbers in this store differ from those in the source.
        // insert copies this store's width from a row of the source's width, so the arities must
        // agree.
        Object[] row=new Object[source.width];
        for (int index=0;index<source.rowCount;index++)
            if (!source.isErased(index)) {
                source.copyTuple(index,row,source.width);
                insert(row);
            }
    }

    /**
     * @return a cursor over all rows that are not erased
     */
    public RangeCursor openCursor() {
        return new RangeCursor(this,0,Integer.MAX_VALUE);
    }
}
