package org.semanticweb.kaon2;

/**
 * A cursor, which returns at most one tuple, looked up in a relation by the given inputs.
 */
public class TupleIterator implements Cursor2 {

    /** The source relation. */
    protected final TupleHashTable source;
    /** The inputs to use. */
    protected final Object[] inputs;
    /** The output array. */
    protected final Object[] outputs;
    /** The exhausted flag. */
    protected boolean exhausted;
    /** The current position. */
    protected int position;
    /** The row of the tuple found, or -1. */
    protected int rowIndex=-1;

    public TupleIterator(TupleHashTable source,Object[] inputs) {
        this.source=source;
        this.inputs=inputs;
        this.outputs=new Object[this.source.getStore().getArity()];
        this.exhausted=false;
    }

    public int getWidth() {
        return outputs.length;
    }

    public void open() {
        position=0;
        int index=source.find(inputs);
        rowIndex=index;
        if (index==-1) {
            // exhausted as there is no matching tuple
            exhausted=true;
        } else {
            // still something there - get the tuple
            exhausted=false;
            source.getStore().copyTuple(index,outputs,outputs.length);
        }
    }

    public void close() {
        position=0;
        exhausted=true;
    }

    public Object[] getRow() {
        return outputs;
    }

    public boolean isAfterLast() {
        return exhausted;
    }

    public void next() {
        position++;
        exhausted=true;
    }

    public int getPosition() {
        return position;
    }

    public int getRowIndex() {
        return exhausted ? -1 : rowIndex;
    }
}
