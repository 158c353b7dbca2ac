package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Reads the tuples of a relation whose tuples may carry a condition in two extra columns (the ground disjunction
 * they depend on): it returns the arguments of each tuple that holds without a condition, each once.
 */
public class DistinctCursor implements Cursor2 {

    protected final Cursor2 input;
    protected final int arity;
    protected final Object[] inputRow;
    protected final TupleIndex seen;

    public DistinctCursor(Cursor2 input) {
        this.input=input;
        this.inputRow=input.getRow();
        // When the owner is known, its predicate arity marks where the condition columns begin.
        // Otherwise the whole row counts as arguments, and no tuple has a condition.
        if (input instanceof BindingIterator && ((BindingIterator)input).getOwner()!=null)
            this.arity=((BindingIterator)input).getOwner().getPredicate().getArity();
        else
            this.arity=inputRow.length;
        this.seen=new TupleIndex(new TupleStore(arity));
    }

    public void open() throws KAON2Exception {
        // Cleared on open, so reopening the cursor returns the same tuples again.
        seen.clear();
        input.open();
        seek();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return input.isAfterLast();
    }

    /**
     * The same array the input fills, so its contents change on every next.
     */
    public Object[] getRow() {
        return inputRow;
    }

    public void next() throws KAON2Exception {
        input.next();
        seek();
    }

    public void close() throws KAON2Exception {
        input.close();
        seen.clear();
    }

    protected void seek() throws KAON2Exception {
        // A one-element array that add uses to report whether the tuple was already present.
        boolean[] found=new boolean[1];
        while (!input.isAfterLast()) {
            boolean unconditional=true;
            // A non-null value in any column past the arity makes the tuple conditional, so it is
            // skipped.
            for (int column=arity;column<inputRow.length;column++)
                if (inputRow[column]!=null)
                    unconditional=false;
            if (unconditional) {
                seen.add(inputRow,found);
                // Only a tuple not seen before stops the search. A repeat moves on to the next
                // input tuple.
                if (!found[0])
                    return;
            }
            input.next();
        }
    }
}
