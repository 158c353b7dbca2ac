package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.owl.elements.Individual;

public class IndividualBindingCursor implements BindingIterator {

    protected final BindingContext context;
    protected final boolean[] changed;
    protected final Object[] previousValues;
    protected final Object[] values;
    protected Cursor2 cursor;
    protected boolean hasRow;
    protected boolean done;
    protected int rowCount;
    protected int index;

    final HerbrandUniverseEvaluator this$1;

    public IndividualBindingCursor( HerbrandUniverseEvaluator node, BindingContext context, boolean[] changed ) {
        this.this$1 = node;
        this.context = context;
        if( changed == null )
            changed = new boolean[1];
        this.changed = changed;
        this.previousValues = new Object[1];
        this.values = new Object[1];
    }

    public QueryNode getOwner() {
        return this.this$1;
    }

    public boolean[] getBoundFlags() {
        return this.changed;
    }

    public int[][] getArgumentMap() {
        return (int[][])null;
    }

    public Object[] getBindings() {
        return this.previousValues;
    }

    public int getArity() {
        return 1;
    }

    public void open() throws KAON2Exception {
        this.rowCount = 0;
        if( this.changed[0] ) {
            this.values[0] = this.previousValues[0];
            this.hasRow = false;
            this.done = false;
            if( ObfuscationFlags.mode == 0 )
                return;
        }
        this.this$1.owner.evaluate( this.context );
        this.cursor = this.this$1.owner.store.openCursor();
        this.cursor.open();
        this.index = 0;
        this.loadCurrent();
        this.hasRow = true;
    }

    public void close() throws KAON2Exception {
        this.done = true;
        this.hasRow = false;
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
            if( this.index >= this.this$1.skolemIndexes.length ) {
                this.cursor.next();
                this.index = 0;
            }
            this.loadCurrent();
            if( ObfuscationFlags.mode != 0 )
                this.done = true;
        }
        else
            this.done = true;
        ++this.rowCount;
    }

    public int getPosition() throws KAON2Exception {
        return this.rowCount;
    }

    protected void loadCurrent() throws KAON2Exception {
        int obfuscationFlags = ObfuscationFlags.mode;
        if( this.cursor.isAfterLast() ) {
            this.values[0] = null;
            if( obfuscationFlags == 0 )
                return;
        }
        Object obj = this.cursor.getRow()[0];
        int skolemIndex = this.this$1.skolemIndexes[this.index];
        if( skolemIndex == -1 ) {
            this.values[0] = obj;
            if( obfuscationFlags == 0 )
                return;
        }
        this.values[0] = new SkolemTerm( skolemIndex, (Individual)obj );
    }

}
