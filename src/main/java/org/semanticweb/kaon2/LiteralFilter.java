package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Passes on the input tuples that satisfy a body literal whose arguments are bound: a literal under default
 * negation (no tuple of its relation matches), an equality or an inequality of two arguments; or an equality with
 * one unbound argument, which gets the value of the other one in a new last column.
 */
public class LiteralFilter implements Cursor2,Visitable {

    /**
     * The kind decides which fields are used: NEGATION reads probe and bindings, the other kinds
     * read the argument columns and constants.
     */
    public static final int NEGATION=0;
    public static final int EQUAL=1;
    public static final int NOT_EQUAL=2;
    public static final int ASSIGN=3;

    protected final int kind;
    protected final Cursor2 input;
    /**
     * Read once here, so the input must hand back this same array on every tuple; seek and passes
     * read it after each move of the input.
     */
    protected final Object[] inputRow;
    /**
     * A separate buffer, because ASSIGN needs one more column than the input; for the other kinds
     * it is a copy of the input tuple.
     */
    protected final Object[] row;
    /** For NEGATION: the tuples of the negated relation, with all arguments bound. */
    protected final BindingIterator probe;
    /** For NEGATION: pairs {input column, relation column} of the bound arguments. */
    protected final int[][] bindings;
    /** For the other kinds: the input columns of the two arguments, or -1 for a constant. */
    protected final int leftColumn;
    protected final int rightColumn;
    protected final Object leftConstant;
    protected final Object rightConstant;
    /** The equivalence classes the arguments are compared by, or <code>null</code>. */
    protected final EquivalenceClasses equivalences;
    protected final InterruptFlag interruptFlag;

    /**
     * Creates a filter for a literal under default negation.
     */
    public LiteralFilter(InterruptFlag interruptFlag,Cursor2 input,BindingIterator probe,int[][] bindings) {
        this(NEGATION,interruptFlag,input,probe,bindings,-1,null,-1,null,null);
    }

    /**
     * Creates a filter of the kind EQUAL, NOT_EQUAL or ASSIGN; for ASSIGN the right argument is the new column.
     */
    public LiteralFilter(int kind,InterruptFlag interruptFlag,Cursor2 input,int leftColumn,Object leftConstant,int rightColumn,Object rightConstant,EquivalenceClasses equivalences) {
        this(kind,interruptFlag,input,null,null,leftColumn,leftConstant,rightColumn,rightConstant,equivalences);
    }

    protected LiteralFilter(int kind,InterruptFlag interruptFlag,Cursor2 input,BindingIterator probe,int[][] bindings,int leftColumn,Object leftConstant,int rightColumn,Object rightConstant,EquivalenceClasses equivalences) {
        this.kind=kind;
        this.interruptFlag=interruptFlag;
        this.input=input;
        this.inputRow=input.getRow();
        // Example: a 3-column input gives a 4-column row for ASSIGN, with the assigned value at
        // index 3.
        this.row=new Object[inputRow.length+(kind==ASSIGN ? 1 : 0)];
        this.probe=probe;
        this.bindings=bindings;
        this.leftColumn=leftColumn;
        this.leftConstant=leftConstant;
        this.rightColumn=rightColumn;
        this.rightConstant=rightConstant;
        this.equivalences=equivalences;
    }

    public void open() throws KAON2Exception {
        input.open();
        // Positions on the first passing tuple, so isAfterLast can simply ask the input.
        seek();
    }

    public boolean isAfterLast() throws KAON2Exception {
        return input.isAfterLast();
    }

    public Object[] getRow() {
        return row;
    }

    public void next() throws KAON2Exception {
        input.next();
        // The input moves past the current tuple first; otherwise seek would stop on the tuple
        // just returned.
        seek();
    }

    public void close() throws KAON2Exception {
        input.close();
    }

    public Cursor2 getInput() {
        return input;
    }

    /**
     * @return for a literal under default negation, the cursor over its relation; otherwise <code>null</code>
     */
    public BindingIterator getProbe() {
        return probe;
    }

    public void accept(Event event) {
        event.visit(this);
    }

    /**
     * Moves the input to the next tuple that passes.
     */
    protected void seek() throws KAON2Exception {
        while (!input.isAfterLast()) {
            // Checked once per input tuple, so a long run of rejected tuples can still be
            // interrupted.
            interruptFlag.throwIfInterruptedKaon();
            if (passes()) {
                System.arraycopy(inputRow,0,row,0,inputRow.length);
                if (kind==ASSIGN)
                    row[inputRow.length]=equivalences==null ? argument(leftColumn,leftConstant) : equivalences.representative(argument(leftColumn,leftConstant));
                return;
            }
            input.next();
        }
    }

    protected boolean passes() throws KAON2Exception {
        switch (kind) {
        case NEGATION:
            // Without a probe no tuple can match, so every input tuple passes.
            if (probe==null)
                return true;
            Object[] probeBindings=probe.getBindings();
            for (int index=0;index<bindings.length;index++)
                probeBindings[bindings[index][1]]=inputRow[bindings[index][0]];
            probe.open();
            try {
                // The negated literal holds only when no tuple matches.
                return probe.isAfterLast();
            }
            finally {
                // Closed even when open or isAfterLast throws, so the probe can be opened again
                // for the next input tuple.
                probe.close();
            }
        case EQUAL:
            return same(argument(leftColumn,leftConstant),argument(rightColumn,rightConstant));
        case NOT_EQUAL:
            return !same(argument(leftColumn,leftConstant),argument(rightColumn,rightConstant));
        default:
            // ASSIGN and any unknown kind pass every tuple.
            return true;
        }
    }

    protected Object argument(int column,Object constant) {
        // A column of -1 selects the constant.
        return column==-1 ? constant : inputRow[column];
    }

    protected boolean same(Object left,Object right) {
        if (equivalences!=null) {
            left=equivalences.representative(left);
            right=equivalences.representative(right);
        }
        // Two nulls count as the same; a null never equals a non-null value.
        return left==right || (left!=null && left.equals(right));
    }
}
