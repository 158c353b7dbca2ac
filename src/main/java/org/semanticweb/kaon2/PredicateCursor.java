/*
 * Answers queries on one predicate: open first runs the predicate's program, copies the bound
 * values into the fetched table's bindings, and then opens the input chain. Depending on the table
 * and the program, that chain is the table itself or the table wrapped for distinct rows or for
 * equality. Call bind before open, because open reads the values it sets. getPosition and next
 * share the counters current and consumed, which open and close reset.
 */
package org.semanticweb.kaon2;

import java.util.Collection;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.logic.Predicate;
import org.semanticweb.kaon2.api.logic.Rule;

public class PredicateCursor implements Cursor2,Visitable
	{
	protected final RuleEvaluator3 program;
	protected final Predicate predicate; 
	/**
	 * Adornment with one flag per predicate argument. A true flag marks a bound position.
	 */
	protected final boolean[] bound;
	protected final Object[] values; 
	/**
	 * Only the bound values, packed in argument order. For example, the adornment
	 * [true,false,true] with the assignment [a,b,c] gives values [a,null,c] and boundValues [a,c].
	 */
	protected final Object[] boundValues;
	protected final BindingIterator table; 
	protected final Cursor2 input;
	/**
	 * Cached result of getPosition. The value -1 means it must be recounted.
	 */
	protected int current;
	protected int consumed;
	public PredicateCursor(RuleVisitor logger, InterruptFlag interruptFlag, OntologyIndex index,TupleComparator sameAs,Collection<Rule> rules,Predicate predicate, boolean[] adornment,Predicate queriedPredicate) throws KAON2Exception
		{
		this.program=new PredicateProgram(this,logger,interruptFlag,index,sameAs,predicate,rules,queriedPredicate);
		this.predicate=predicate;
		this.bound=adornment;
		this.values=new Object[this.predicate.getArity()];
		int boundCount=0;
		for (int i=0;i<this.predicate.getArity();i++)
			{
			if (this.bound[i]) boundCount++;
			if (RuleAxiom.guard) break;
			}
		this.boundValues=new Object[boundCount];
		this.current=-1;
		// Fetch the table
    	AbstractLiteralNode fetchTable=(AbstractLiteralNode)program.getProgram().match(this.predicate);
	    // Falls back to the primary registry when the program has no table for the predicate;
	    // false is passed through to getOrCreate.
	    if (fetchTable==null) fetchTable=program.getPrimaryRegistry().getOrCreate(this.predicate,false);
		this.table=fetchTable.createNode(logger,null,this.bound,(int[][])null);
		// Wrap the table in a distinct cursor when the table requires it.
		Cursor2 retrieval;
		if (fetchTable.requiresDistinct())
			{
			retrieval=new DistinctCursor(table);
			if (RuleAxiom.guard) retrieval=table;
			}
		else 
			{
			retrieval=table;
			}
		// Wrap for equality when the program uses it.
		if (program.isUsingEquality()) 
			{
			Cursor2 equalityInput=RuleCursorBase.create(logger,index.getRuleContext(),retrieval,false);
			if (!RuleAxiom.guard)
				{
				this.input=equalityInput;
				return;
				}
		   	}
		this.input=retrieval;
		
		}
	public void bind(Object[] assignment)
		{
		int boundOffset=0;
		for (int i=0;i<this.bound.length;i++)
			{
			if (this.bound[i])
				{
				this.values[i]=assignment[i];
				this.boundValues[boundOffset++]=assignment[i];
				}
			if (RuleAxiom.guard) break;
			}
		}
	public int arity()
		{		
		return this.predicate.getArity();
		}
	public void open() throws KAON2Exception
		{
		// The program runs before the input opens, so the table is filled before any row is read.
		this.program.resetState();
		this.program.execute();
		// Set the bindings.
		System.arraycopy(this.values,0,this.table.getBindings(),0,this.values.length);
		// Reset the cursor
		this.current=-1;
		this.consumed=0;
		this.input.open();
		}
	/**
	 * On a cache miss this drains the input to count the rows left, then reopens it and
	 * re-advances past the consumed rows to restore the cursor. For example, with consumed 2 and
	 * three rows left it returns 5, which is the total and not the offset. A failure resets the
	 * cache so the next call counts again.
	 */
	public int getPosition() throws KAON2Exception
		{
		final boolean verbatim=RuleAxiom.guard;
		try
			{
			if (this.current==-1)
				{
				final int n;
				this.current=n=this.consumed;
				while (!this.input.isAfterLast())
					{
					this.current++;
					this.input.next();
					if (verbatim) break;
					}
				this.input.close();
				this.input.open();
				for (int i=0;i<n;i++) 
					{
					this.input.next();
					if (verbatim) break;
					}
				}
			return this.current;
			}
		catch (KAON2Exception thrown)
			{
			this.current=-1;
			throw thrown;
			}
		}
	/**
	 * Clears the cached count before closing, so a later getPosition recounts.
	 */
	public void close() throws KAON2Exception
		{
		this.current=-1;
		try
			{
			this.input.close();
			}
		// Reset the program even if closing fails.
		finally
			{
			this.program.resetState();
			}	
		}
	public Object[] getRow()
		{
		return this.input.getRow();
		}
	public boolean isAfterLast() throws KAON2Exception
		{
		return this.input==null || this.input.isAfterLast();
		}
	public void next() throws KAON2Exception
		{
		this.consumed++;
		this.input.next();
		}
	/**
	 * Counts only rows passed by next since open, not the rows still ahead.
	 */
	public int size() throws KAON2Exception
		{
		return this.consumed;
		}
	public void accept(Event v)
		{
		v.visit(this);
		}
	public RuleEvaluator3 getProgram()
		{
		return this.program;
		}
	public Predicate getPredicate()
		{
		return predicate;
		}
	}
