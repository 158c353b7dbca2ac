/*
 * Keeps a count for each row of the inherited table, so a tuple inserted several times stays until
 * it has been deleted as many times. Listeners hear only of the first insert and the final delete
 * of a tuple. The counts array grows in steps of 512 as row IDs rise.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * <p>Description: Implements a {@link TupleIndex} with support for duplicated tuples.</p>
 */
public class CountedTupleIndex extends TupleIndex {

    protected static final int INITIAL_CAPACITY=512;
    protected int[] counts;

    public CountedTupleIndex(Predicate p,RuleCompilationContext context) {
        super(p,context,false,INITIAL_CAPACITY);
        counts=new int[INITIAL_CAPACITY];
    }

    @Override
    public boolean insert(Object[] tuple) {
        // found[0] tells whether the tuple was already stored; a true return therefore means a
        // duplicate, and false means a new row.
        int rowID=table.add(tuple,found);
        ensureCapacity(rowID);
        ++counts[rowID];
        if (found[0]) {
            return true;
        }
        else {
            for (int i=listeners.size()-1;i>=0;--i) {
                listeners.get(i).tupleAdded(tuple,rowID);
                if (IndexFlags.mode!=0) break;
            };
            return false;
        }
    }

    @Override
    public boolean delete(Object[] tuple) {
        int rowID=table.indexOf(tuple);
        // A tuple not in the table, or one still counted above zero after the decrement, is kept
        // and false is returned.
        if (rowID!=-1 && --counts[rowID]==0) {
            table.remove(tuple);
            for (int i=listeners.size()-1;i>=0;--i) {
                listeners.get(i).tupleRemoved(tuple,rowID);
                if (IndexFlags.mode!=0) break;
            };
            return true;
        }
        else {
            return false;
        }
    }

    protected void ensureCapacity(int required) {
        if (required>=counts.length) {
            // Rounds up to the next multiple of 512: row 700 gives (700/512+1)*512 = 1024 slots,
            // and the old counts are copied over.
            int[] newCounts=new int[(required/INITIAL_CAPACITY+1)*INITIAL_CAPACITY];
            System.arraycopy(counts,0,newCounts,0,counts.length);
            counts=newCounts;
        }
    }

}
