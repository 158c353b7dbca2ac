/*
 * Presents a one-column binding over named objects. If the column is already bound, the cursor
 * yields just that value, or nothing when the value is a SkolemTerm. Otherwise it evaluates the
 * owner's outer node and streams the first column of the store cursor. The advanced field records
 * which mode open chose, and isAfterLast and next follow that mode. The input must be placed in
 * getBindings before open is called.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class TupleCursor implements BindingIterator {
    final NamedObjectsEvaluator owner;

    protected final BindingContext source;

    protected final boolean[] bound;

    protected final Object[] inputs;

    protected final Object[] outputs;

    protected final Cursor2 inner;

    protected boolean advanced;

    protected boolean exhausted;

    protected int position;

    public TupleCursor(final NamedObjectsEvaluator owner,final BindingContext source,boolean[] bound) {
        this.owner=owner;
        this.source=source;
        // A null flag array means the column starts unbound.
        this.bound=bound==null ? new boolean[1] : bound;
        this.inputs=new Object[1];
        this.outputs=new Object[1];
        // The store cursor is created once and reused across open and close cycles.
        this.inner=owner.outer.store.openCursor();
    }

    public QueryNode getOwner() {
        return owner;
    }

    public boolean[] getBoundFlags() {
        return bound;
    }

    public int[][] getIndexes() {
        return null;
    }

    public Object[] getBindings() {
        return inputs;
    }

    public int getColumnCount() {
        return 1;
    }

    public void open() throws KAON2Exception {
        final int c=AxiomNormalizer.stopRequested;

        this.position=0;

        // Bound mode gives exactly one row for an ordinary value and an empty result for a
        // SkolemTerm.
        if (bound[0]) {
            final Object value=inputs[0];
            if (value instanceof SkolemTerm) {
                outputs[0]=null;
                exhausted=true;
                if (c!=0) {
                    exhausted=false;
                    outputs[0]=value;
                }
            } else {
                exhausted=false;
                outputs[0]=value;
            }
            advanced=false;
            if (c==0) {
                return;
            }
        }
        // Unbound mode evaluates the outer node against source, then opens the store cursor and
        // copies the first column of its current row.
        owner.outer.evaluate(source);
        inner.open();
        outputs[0]=inner.getRow()[0];
        advanced=true;
    }

    public void close() throws KAON2Exception {
        exhausted=true;
        advanced=false;
        inner.close();
    }

    public Object[] getRow() {
        return outputs;
    }

    public boolean isAfterLast() throws KAON2Exception {
        if (advanced) {
            return inner.isAfterLast();
        } else {
            return exhausted;
        }
    }

    public void next() throws KAON2Exception {
        if (advanced) {
            inner.next();
            outputs[0]=inner.getRow()[0];
            if (AxiomNormalizer.stopRequested!=0) {
                exhausted=true;
            }
        } else {
            exhausted=true;
        }
        // position counts the calls to next since the last open, in either mode.
        position++;
    }

    public int getPosition() throws KAON2Exception {
        return position;
    }
}

// LOCAL VARIABLES:
// c-basic-offset: 4
// tab-width: 4
// indent-tabs-mode: nil
// End:
