package org.semanticweb.kaon2;

/**
 * A cursor, which returns at most one tuple, looked up in a relation by the given inputs.
 */
public class TupleIterator implements Cursor2 {

    /** The source relation. */
    protected final IndexedRelation source;
    /** The inputs to use. */
    protected final Object[] inputs;
    /** The output array. */
    protected final Object[] outputs;
    /** The exhausted flag. */
    protected boolean exhausted;
    /** The current position. */
    protected int position;

    public TupleIterator(IndexedRelation source,Object[] inputs) {
        this.source=source;
        this.inputs=inputs;
        this.outputs=new Object[this.source.getTable().getWidth()];
        this.exhausted=false;
    }

    public int getWidth() {
        return outputs.length;
    }

    public void open() {
        position=0;
        int index=source.find(inputs);
        if (index==-1) {
            // exhausted as there is no matching tuple
            exhausted=true;
        } else {
            // still something there - get the tuple
            exhausted=false;
            source.getTable().copyRow(index,outputs);
        }
    }

    public void close() {
        position=0;
        exhausted=true;
    }

    public Object[] getTuple() {
        return outputs;
    }

    public boolean isExhausted() {
        return exhausted;
    }

    public void next() {
        position++;
        exhausted=true;
    }

    public int getPosition() {
        return position;
    }
}
