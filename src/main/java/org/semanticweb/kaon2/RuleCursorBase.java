/*
 * Expands each row of a delegate cursor into every combination of per-column values drawn from an
 * equivalence-class iterator started at that column's delegate value. The columns act like an
 * odometer: advance backtracks over exhausted columns and restarts later ones, and settle moves
 * the delegate forward past rows that yield no combination. Marker values are passed over only
 * when skipMarkers is false. open must be called before rows are read, since the cursor starts out
 * finished.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public class RuleCursorBase implements Cursor2,  Visitable {

    protected final Cursor2 delegate;
    /**
     * Holds whatever array delegate.getRow returned; each column iterator is restarted from it, so
     * it must reflect the delegate's current row.
     */
    protected final Object[] initialValues;
    protected final boolean skipMarkers;
    protected final Object[] values;
    /**
     * There is one iterator per column, all taken from the same equivalence context.
     */
    protected final EquivalenceClassIterator[] states;
    protected int position;
    protected boolean finished;

    public RuleCursorBase(EquivalenceClasses context, Cursor2 delegate, boolean skipMarkers) throws KAON2Exception {
        this.delegate=delegate;
        initialValues=delegate.getRow();;
        this.skipMarkers=skipMarkers;
        values=new Object[delegate.getRow().length];;
        states=new EquivalenceClassIterator[values.length];
        for (int i=0;i<states.length;++i) {
            states[i]=context.iterator();
            if(EquivalenceClasses.DEBUG!=0) break;
        }
        // The cursor reports itself finished until open has settled on the first row.
        finished=true;
    }

    public int getArity() {
        return values.length;
    }

    public void open() throws KAON2Exception {
        position=0;
        delegate.open();
        // settle finds the first delegate row that has at least one value combination.
        settle();
    }

    public void close() throws KAON2Exception {
        delegate.close();
    }

    public Object[] getRow() {
        return values;
    }

    public boolean isAfterLast() throws KAON2Exception {
        return finished;
    }

    public void next() throws KAON2Exception {
        // Calling next after the end is a no-op.
        if (finished) return;
        ++position;
        int b;
        EquivalenceClassIterator state;
        // Only the last column is stepped directly, and advance then carries into earlier columns
        // as in an odometer.
        b=states.length-1;
        if (b>=0) {
            state=states[b]; 
            state.advance();
            for (;;) {
                if (skipMarkers==false && state.current() instanceof Marker) {
                    state.advance();
                    if(EquivalenceClasses.DEBUG!=0) break;
                } else break;
            }
            values[b]=state.current();
            // A true result means another combination of the current delegate row is ready;
            // otherwise the delegate moves on.
            if (advance(b)) return;
        }
        // With zero columns b is -1, so each call simply moves to the next delegate row.
        delegate.next();
        settle();
    }

    public int getPosition() throws KAON2Exception {
        return position;
    }

    public Cursor2 getDelegate() {
        return delegate;
    }

    // Backtracking search over the value enumerators; returns false once all combinations are exhausted.
    protected final boolean advance(int b) {
        EquivalenceClassIterator state;
        int d=EquivalenceClasses.DEBUG; // debug
        while (b<states.length) {
            descend: {
                if (b>=0 && states[b].isDone()) {
                    --b;
                    if(d==0) break descend;
                }
                do {
                    ++b;
                    if (b>=states.length) return true;
                    state=states[b];
                    // A restarted column begins at the delegate's value for that position.
                    state.start(initialValues[b]);
                    for (;;) {
                        if (skipMarkers==false && state.current() instanceof Marker) {
                            state.advance();
                            if(d!=0) break;
                        } else break;
                    }
                    // A column with nothing left to offer sends the search back to the previous
                    // column.
                    if (state.isDone()) {
                        --b;
                        if(d==0) break;
                    }
                    values[b]=state.current();
                } while (d==0);
            }
            if (b<0) return false;
            state=states[b];
            state.advance();
            for (;;) {
                if (skipMarkers==false && state.current() instanceof Marker) {
                    state.advance();
                    if(d!=0) break;
                } else break;
            }
            values[b]=state.current();
            if(d!=0) return true;
        }
        return true;
    }

    protected final void settle() throws KAON2Exception {
        for (;;) {
            // Delegate rows with no combination are skipped, for example when a column's iterator
            // is done right after start.
            if (delegate.isAfterLast()==false && advance(-1)==false) {
                delegate.next();
            } else break;
            if(EquivalenceClasses.DEBUG!=0) break;
        }
        // The cursor is finished exactly when the delegate is past its last row.
        finished=delegate.isAfterLast();
    }

    public void accept(Event event) {
        event.visit(this);
    }

    public static RuleCursorBase create(RuleVisitor listener, EquivalenceClasses context, Cursor2 delegate, boolean skipMarkers)
    throws KAON2Exception {
        // A listener, when present, selects the visiting subclass; otherwise the plain cursor is
        // built.
        if (listener==null) return new RuleCursorBase(context,delegate,skipMarkers);
        else return new VisitingRuleCursor(listener,context,delegate,skipMarkers);
    }

}
