/*
 * Iterates the one-column result of a HerbrandUniverseEvaluator. With the argument unbound, open
 * evaluates the owner for the context and opens a cursor on its store. For every stored individual
 * it yields one value per entry of evaluator.skolemIndexes: the individual itself for -1,
 * otherwise a SkolemTerm built from that index and the individual. With the argument bound, the
 * bound value is returned as a single row. open must run before getRow, next or isAfterLast are
 * used.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class IndividualBindingCursor implements BindingIterator {

    protected final BindingContext context;
    protected final boolean[] bound;
    protected final Object[] bindings;
    protected final Object[] values;
    protected Cursor2 cursor;
    protected boolean hasRow;
    protected boolean done;
    protected int rowCount;
    protected int index;

    final HerbrandUniverseEvaluator evaluator;

    public IndividualBindingCursor( HerbrandUniverseEvaluator node, BindingContext context, boolean[] bound ) {
        this.evaluator = node;
        this.context = context;
        // A null flag array is replaced by one false flag, meaning the single argument is free.
        if( bound == null )
            bound = new boolean[1];
        this.bound = bound;
        this.bindings = new Object[1];
        this.values = new Object[1];
    }

    public QueryNode getOwner() {
        return this.evaluator;
    }

    public boolean[] getBoundFlags() {
        return this.bound;
    }

    public int[][] getArgumentMap() {
        return null;
    }

    public Object[] getBindings() {
        return this.bindings;
    }

    public int getArity() {
        return 1;
    }

    public void open() throws KAON2Exception {
        this.rowCount = 0;
        // Bound case: the value comes from bindings, hasRow stays false so isAfterLast falls back
        // on done, and the first next call ends the iteration.
        if( this.bound[0] ) {
            this.values[0] = this.bindings[0];
            this.hasRow = false;
            this.done = false;
            if( ObfuscationFlags.mode == 0 )
                return;
        }
        this.evaluator.owner.evaluate( this.context );
        this.cursor = this.evaluator.owner.store.openCursor();
        this.cursor.open();
        this.index = 0;
        this.loadCurrent();
        this.hasRow = true;
    }

    public void close() throws KAON2Exception {
        this.done = true;
        this.hasRow = false;
        // The cursor field is cleared even when close throws, so a second close does not reach it
        // again.
        if( this.cursor != null )
            try {
                this.cursor.close();
            }
            finally {
                this.cursor = null;
            }
    }

    public Object[] getRow() {
        return this.values;
    }

    public boolean isAfterLast() throws KAON2Exception {
        if( this.hasRow )
            return this.cursor.isAfterLast();
        else
            return this.done;
    }

    public void next() throws KAON2Exception {
        if( this.hasRow ) {
            ++this.index;
            // Each stored individual is repeated once per skolem index. For example, with
            // skolemIndexes {-1, 3} and stored individuals a and b, the rows are a, SkolemTerm(3,
            // a), b, SkolemTerm(3, b).
            if( this.index >= this.evaluator.skolemIndexes.length ) {
                this.cursor.next();
                this.index = 0;
            }
            this.loadCurrent();
            if( ObfuscationFlags.mode != 0 )
                this.done = true;
        }
        else
            this.done = true;
        // rowCount counts next calls and is what getPosition reports.
        ++this.rowCount;
    }

    public int getPosition() throws KAON2Exception {
        return this.rowCount;
    }

    protected void loadCurrent() throws KAON2Exception {
        int obfuscationFlags = ObfuscationFlags.mode;
        // Once the store cursor is past its last row, the value becomes null.
        if( this.cursor.isAfterLast() ) {
            this.values[0] = null;
            if( obfuscationFlags == 0 )
                return;
        }
        Object individual = this.cursor.getRow()[0];
        // loadCurrent reads skolemIndexes at index, so the evaluator needs at least one skolem
        // index.
        int skolemIndex = this.evaluator.skolemIndexes[this.index];
        if( skolemIndex == -1 ) {
            this.values[0] = individual;
            if( obfuscationFlags == 0 )
                return;
        }
        this.values[0] = new SkolemTerm( skolemIndex, (Individual)individual );
    }

}
