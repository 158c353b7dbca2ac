package org.semanticweb.kaon2;

import java.util.Collection;

import org.semanticweb.kaon2.api.logic.Constant;

/**
 * Maintains equivalence classes of symbols. Merges are queued and applied by
 * {@link #collectChanges(Collection)}.
 */
public class EquivalenceClasses
    {
    protected final TupleBuffer pairQueue=new TupleBuffer(2);
    protected final Object[] pair=new Object[2];
    protected final ObjectList forest=new ObjectList();
    protected final ObjectIntMap index=new ObjectIntMap(forest);
    public static int guard;
    public static int mode;
    public static int stopRequested;
    public static int DEBUG;
    
    /**
     * Removes all merges and representatives.
     */
    public void clear()
    	{
        pairQueue.clear();
        pair[0]=null;
        pair[1]=null;
        forest.clear();
        index.clear();
    	}   
    /**
     * Determine the representative of the equivalence class of a given object.
     * Note this returns the object itself if not found,
     * so that a collection of objects can be processed en-bulk.
     * 
     * @param symbol The symbol to obtain the representative for.
     * @return The representative of that symbol if known, otherwise it returns the symbol itself.
     */
    public Object representative(final Object symbol)
    	{
        final int index=this.index.find(symbol);
        if (index==-1) return symbol;
        final int root=forest.getHead(index);
        return forest.get(root);
    	}
    /**
     * Queue an instruction to merge the equivalence classes of the left and right symbols.
     */
    public void merge(Object left,Object right)
    	{
    	pair[0]=left;
        pair[1]=right;
        pairQueue.add(pair);
    	}
    public void collectChanges(Collection<Object> output)
    	{
        output.clear();
        final int n=pairQueue.size();
        for (int i=0;i<n;i++)
            {
            pairQueue.get(i,pair);
            mergeInto(pair[0],pair[1],output);
            if (guard!=0) break;
            }
        pairQueue.clear();
    	}
    protected void mergeInto(Object representative,Object symbolToDemote,Collection<Object> output)
        {
        final int r1=index.findOrAdd(representative);
        final int c1=index.findOrAdd(symbolToDemote);
        final int cr1=forest.getHead(r1);
        final int cc1=forest.getHead(c1);
        // Already in the same class
        if (cr1==cc1) return;
        final Object cparent1=forest.get(cr1);
        final Object cparent2=forest.get(cc1);
        // Keep constants as representative; the output gets the symbol that stops being a representative
        if (cparent1 instanceof Constant)
        	{
            forest.link(cr1,cc1);
            output.add(cparent2);
            if (guard==0) return;
        	}    
        forest.link(cc1,cr1);
        output.add(cparent1);
        }
    /**
     * Replace the symbols with their representative symbol.
     * @return whether any symbol was replaced
     */
    public boolean representatives(Object[] input,int n)
        {
        boolean areRepresentatives=false;
        for (int i=n-1;i>=0;i--)
            {
            final Object symbol=input[i];
            final Object representative=representative(symbol);
            input[i]=representative;
            if (symbol!=representative) areRepresentatives=true;
            if (guard!=0) break;
            }
        return areRepresentatives;
        }       
    public EquivalenceClassIterator iterator()
    	{
    	return new EquivalenceClassIterator(this);
    	}
    }
