package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Term;

/**
 * The intermediate result operator iterator.
 * Note that this class also implements <code>Cursor2</code>.
 */
public class ResultIterator implements Cursor2,Visitable {


    /** The runnable copying the parameter values from the input tuple into the inputs of the enumerator. */
    protected final Runnable initRunnable;
    /** The runnable copying the values from the input tuple into the result tuple. */
    protected final Runnable advanceRunnable;
    /** The runnable copying the values from the enumerator tuple into the result tuple. */
    protected final Runnable finishRunnable;
    /** The object used for determining interrupts. */
    protected final InterruptFlag ruleStore;
    /** The data source to use. */
    protected final BindingContext dataSource;
    /** The input cursor. */
    protected final Cursor2 input;
    /** The enumerator producing the output. */
    protected final BindingIterator output;
    /** The result tuple. */
    protected final Object[] tuples;
    /** The current row index. */
    protected int position;

    /**
     * Fully creates a new iterator.
     *
     * @param listener a listener (used for performance statistics)
     * @param ruleStore the object used for determining interrupts
     * @param dataSource the data source to use
     * @param input the input cursor
     * @param query the node, which creates the enumerator
     * @param plan the plan to follow from the query
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    public ResultIterator(RuleVisitor listener,InterruptFlag ruleStore,BindingContext dataSource,Cursor2 input,QueryNode query,EnumerationPlan plan) throws KAON2Exception {
        this.ruleStore=ruleStore;
        this.dataSource=dataSource;
        this.input=input;

        // get the tuple stuff
        int[][] enter=plan.getInputMapping();
        int[][] exit=plan.getOutputMapping();
        tuples=new Object[enter.length+exit.length];

        // determine the column binding pairs
        Object[] row=plan.getBindings();
        boolean[] constants=new boolean[row.length];
        int constantCount=0;
        for (int x=0;x<row.length;x++) {
            if (row[x] instanceof ParameterReference) {
                constantCount++;
                constants[x]=true;
            }
            if (row[x] instanceof Term) constants[x]=true;
        }
        int index=0;
        int[][] binds=new int[constantCount][];
        for (int x=0;x<row.length;x++) {
            if (row[x] instanceof ParameterReference) { // it's a parameter - bind it
                int param=((ParameterReference)row[x]).index;
                binds[index++]=new int[] { param,x };
            }
        }

        // create the right things
        output=query.createNode(listener,this.dataSource,constants,plan.getStrategy()); // we have first bind the columns
        for (int x=0;x<row.length;x++) if (row[x] instanceof Term) { // then place in the constants
            output.getBindings()[x]=row[x];
        }
        initRunnable=createRunnable(this.input.getRow(),output.getBindings(),binds);
        advanceRunnable=createRunnable(this.input.getRow(),tuples,enter);
        finishRunnable=createRunnable(output.getRow(),tuples,exit);
    }

    public int getWidth() {
        return tuples.length;
    }

    public Object[] getRow() {
        return tuples;
    }
    
    /**
     * Closes the enumerator and the input cursor and resets the position.
     *
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    public void close() throws KAON2Exception {
        position=0;
        try {
            output.close();
        } finally {
            input.close();
        }
    }

    /**
     * Opens the input cursor and advances to the first result row.
     *
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    public void open() throws KAON2Exception {
        position=0;
        input.open();
        advance();
    }

    /**
     * Advances to the next result row, reading further input rows
     * when the enumerator is exhausted.
     *
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    public void next() throws KAON2Exception {
        ruleStore.throwIfInterruptedKaon(); // throw an interrupt if necessary
        position++;
        output.next();
        if (output.isAfterLast()) {
            input.next();
            advance();
        } else finishRunnable.run();
    }

    /**
     * Returns <code>true</code> if the input cursor is exhausted.
     *
     * @return <code>true</code> if there are no more rows
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    public boolean isAfterLast() throws KAON2Exception {
        return input.isAfterLast();
    }

    /**
     * Returns the number of rows advanced since the iterator was opened or closed.
     *
     * @return the current row number
     */
    public int getPosition() {
        return position;
    }

    /**
     * Advances from BOF or EOF to the next real row where binding is correct.
     *
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    protected final void advance() throws KAON2Exception {
        while ((!input.isAfterLast())) {
            output.close();
            ruleStore.throwIfInterruptedKaon(); // throw an interrupt if necessary
            initRunnable.run();
            output.open();
            if (!output.isAfterLast()) {
                advanceRunnable.run();
                finishRunnable.run();
                break;
            } else {
                input.next();
            }
        }
    }

    public void accept(Event event) {
        event.visit(this);
    }

    /** Accessor method. */
    public Cursor2 getInput() {
        return input;
    }

    /** Accessor method. */
    public BindingIterator getOutput() {
        return output;
    }

    /**
     * Creates a runnable, which copies values from one array into another as given by the map.
     */
    public static Runnable createRunnable(Object[] from,Object[] to,int[][] map) {
        switch (map.length) {
            case 0: return new NoOpCopier();
            case 1: return new ElementCopier(from,to,map);
            case 2: return new DoubleCopier(from,to,map);
            case 3: return new ArrayCopier(from,to,map);
            default: return new ArrayCopyTask(from,to,map);
        }
    }

    /**
     * Creates a new {@link ResultIterator}.
     *
     * @param listener a listener (used for performance statistics)  
     * @param ruleStore the object used for determining interrupts
     * @param dataSource the data source to use
     * @param input the input cursor
     * @param query the node, which creates the enumerator
     * @param plan the plan to follow from the query
     * @throws org.semanticweb.kaon2.api.KAON2Exception if anything goes wrong
     */
    public static ResultIterator create(RuleVisitor listener,InterruptFlag ruleStore,BindingContext dataSource,Cursor2 input,QueryNode query,EnumerationPlan plan) throws KAON2Exception {
        if (listener==null) return new ResultIterator(listener,ruleStore,dataSource,input,query,plan);
        else return new ObservedJoinNode(listener,ruleStore,dataSource,input,query,plan);
    }
}
