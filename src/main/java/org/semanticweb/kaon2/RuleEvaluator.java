package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The evaluator for a rule.
 */
public class RuleEvaluator implements Listener {
	
	protected final RuleContext matcher;
	final DerivedPredicate outer;
	protected final TupleCursor[] iterators;
	protected final Object[] values;
	protected final boolean[] flags;
	protected final List<Object> inputs;
	
	protected final InterruptFlag context;
	
	/**
	 * 
	 * @param outer the owning derived predicate
	 * @param context checked for interruption while evaluating
	 * @param bindingContext the binding context used to create the cursors
	 * @param matcher decides which tuples are added to the database
	 * @param inputs tuples to be used as inputs for this evaluator
	 * @param flags [0] is set if at least one new value has been added to the database after a call
	 */
	public RuleEvaluator(DerivedPredicate outer, InterruptFlag context, BindingContext bindingContext, RuleContext matcher, List<Object> inputs, boolean[] flags) throws KAON2Exception {
		this.outer=outer;
		this.context=context;
		this.matcher=matcher;
		this.inputs=inputs;
		this.flags=flags;
		// Initialize values and iterators for evaluation
		this.values=new Object[outer.getTupleWidth()];
		this.iterators=new TupleCursor[outer.predicate.getArity()];
        boolean[] boundArguments=new boolean[iterators.length];
        for (int i=0;i<iterators.length;i++) {
        	boundArguments[i]=true;
        	this.iterators[i]=(TupleCursor)outer.createCursor(null,bindingContext,boundArguments,(int[][])null);
        	boundArguments[i]=false;
        }		
	}
	
	/**
	 * Processes all tuples in this.inputs.
	 */
	public void processAll() throws KAON2Exception {
		for (int i=0;i<inputs.size();i++)
			processTuple(inputs.get(i));
	}
	
	/**
	 * Processes the given tuple by generating a nested loop.
	 * 
	 * @param storedTuple a tuple obtained from the inputs
	 */
	protected void processTuple(Object storedTuple) throws KAON2Exception {
		int newTimestamp;
		Object[] currentTuple;
		TupleStore resultStore=outer.database.getStore();
	
		for (int i=0;i<iterators.length;i++) {
            context.throwIfInterruptedKaon();
            TupleCursor iterator=iterators[i];
			// fix the ith binding to the given tuple
            iterator.getBindings()[i]=storedTuple;
            newTimestamp=-1;
            iterator.open();
            
            try {
            	currentTuple=iterator.getCurrentTuple();
	            while (!iterator.afterLast()) {
	                newTimestamp=Math.max(newTimestamp,matchTuple(currentTuple));
	            	resultStore.put(iterator.getCurrentKey(),0,DerivedPredicate.SENTINEL);
	            	iterator.next();
	            	context.throwIfInterruptedKaon();
	            }
        	} finally {
        		// Propagate new values to the outside
                if (newTimestamp!=-1) {
                	flags[0]=true;
                	propagateUpTo(newTimestamp);
                }
                iterator.close();
            }	            
		}
	}

    protected void propagateUpTo(int timestamp) {
    	TupleStore resultStore=outer.database.getStore();
    	// timestamp = this.outer.lastTimestamp implies no new values are propagated
		for (int i=outer.lastTimestamp+1;i<=timestamp;i++) {
			resultStore.load(i,values);
			if (values[0]!=DerivedPredicate.SENTINEL)
				for (int j=outer.consumers.length-1;j>=0;j--)
					outer.consumers[j].tupleAdded(values,i);
		}
		// Set the last evaluated timestamp
		outer.lastTimestamp=timestamp;
    }

	public void handleEvent(Event event) {
	}

    /**
	 * Adds the tuple to the database if it is accepted by the matcher.
	 * 
	 * @param currentTuple the tuple to add
	 * @return the storage timestamp of the tuple, or -1 if nothing was added
	 */
	protected int matchTuple(Object[] currentTuple) {
        if (matcher.matches(currentTuple,currentTuple.length)) {
        	int storageTimestamp=outer.database.add(currentTuple,outer.resultFlags);
        	if (!outer.resultFlags[0])
        		return storageTimestamp;
        }
        // Nothing new
        return -1;
	}

}
