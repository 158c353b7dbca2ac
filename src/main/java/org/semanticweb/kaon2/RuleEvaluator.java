package org.semanticweb.kaon2;

import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * The evaluator for a rule.
 */
public class RuleEvaluator implements Listener {
	
	protected final EquivalenceClasses matcher;
	final PredicateRule outer;
	protected final TupleIterator2[] iterators;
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
	public RuleEvaluator(PredicateRule outer, InterruptFlag context, BindingContext bindingContext, EquivalenceClasses matcher, List<Object> inputs, boolean[] flags) throws KAON2Exception {
		this.outer=outer;
		this.context=context;
		this.matcher=matcher;
		this.inputs=inputs;
		this.flags=flags;
		// Initialize values and iterators for evaluation
		this.values=new Object[outer.getWidth()];
		this.iterators=new TupleIterator2[outer.predicate.getArity()];
        boolean[] boundArguments=new boolean[iterators.length];
        for (int i=0;i<iterators.length;i++) {
        	boundArguments[i]=true;
        	this.iterators[i]=(TupleIterator2)outer.createNode(null,bindingContext,boundArguments,(int[][])null);
        	boundArguments[i]=false;
        }		
	}
	
	/**
	 * Processes all tuples in this.inputs.
	 */
	public void execute() throws KAON2Exception {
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
		TupleStore resultStore=outer.index.getStore();
	
		for (int i=0;i<iterators.length;i++) {
            context.throwIfInterruptedKaon();
            TupleIterator2 iterator=iterators[i];
			// fix the ith binding to the given tuple
            iterator.getBindings()[i]=storedTuple;
            newTimestamp=-1;
            iterator.open();
            
            try {
            	currentTuple=iterator.getRow();
	            while (!iterator.isAfterLast()) {
	                newTimestamp=Math.max(newTimestamp,matchTuple(currentTuple));
	            	resultStore.put(iterator.getRowIndex(),0,ErasedRow.INSTANCE);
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
    	TupleStore resultStore=outer.index.getStore();
    	// timestamp = this.outer.lastTimestamp implies no new values are propagated
		for (int i=outer.lastTimestamp+1;i<=timestamp;i++) {
			resultStore.copyTuple(i,values,values.length);
			if (values[0]!=ErasedRow.INSTANCE)
				for (int j=outer.observers.size()-1;j>=0;j--)
					outer.observers.get(j).tupleAdded(values,i);
		}
		// Set the last evaluated timestamp
		outer.lastTimestamp=timestamp;
    }

	public void accept(Event event) {
	}

    /**
	 * Adds the tuple to the database if it is accepted by the matcher.
	 * 
	 * @param currentTuple the tuple to add
	 * @return the storage timestamp of the tuple, or -1 if nothing was added
	 */
	protected int matchTuple(Object[] currentTuple) {
        if (matcher.representatives(currentTuple,currentTuple.length)) {
        	int storageTimestamp=outer.index.findOrInsert(currentTuple,outer.found);
        	if (!outer.found[0])
        		return storageTimestamp;
        }
        // Nothing new
        return -1;
	}

}
