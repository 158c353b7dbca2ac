/*
 * Keeps tuples of one width back to back in a single growing array and lets the same buffer be
 * read as a cursor. open() moves to the first tuple and next() advances; each step copies the
 * current tuple into one shared row array, which getRow() returns.
 */
package org.semanticweb.kaon2;

import java.util.Arrays;

/**
 * A growing list of tuples of a fixed width, which can be read as a cursor.
 */
public class TupleBuffer implements Cursor2 {

    protected final int width;
    protected Object[] data;
    protected int size;
    protected final Object[] row;
    protected int position;

    public TupleBuffer(int width) {
        this.width=width;
        // Math.max keeps a width of 0 from producing an empty array, so that case still starts
        // with eight slots.
        this.data=new Object[Math.max(1,width)*8];
        this.row=new Object[width];
        // Integer.MAX_VALUE makes isAfterLast() true until open() is called and again after
        // close().
        this.position=Integer.MAX_VALUE;
    }

    public int size() {
        return size;
    }

    public void add(Object[] tuple) {
        int offset=size*width;
        if (offset+width>data.length)
            data=Arrays.copyOf(data,Math.max(data.length*2,offset+width));
        System.arraycopy(tuple,0,data,offset,width);
        size++;
    }

    public void get(int index,Object[] tuple) {
        System.arraycopy(data,index*width,tuple,0,width);
    }

    public void clear() {
        Arrays.fill(data,0,size*width,null);
        size=0;
    }

    public void open() {
        position=0;
        if (position<size)
            get(position,row);
    }

    public boolean isAfterLast() {
        return position>=size;
    }

    public Object[] getRow() {
        return row;
    }

    public void next() {
        position++;
        if (position<size)
            get(position,row);
    }

    public void close() {
        position=Integer.MAX_VALUE;
    }
}
