package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Predicate;

/**
 * Registry of the predicate tables, one for each predicate.
 */
public class PredicateTableRegistry extends AbstractNodeRegistry {

    /** A hash map used to find a predicate table from a predicate. */
    protected final Map<Predicate,AbstractLiteralNode> tables
        =new HashMap<Predicate,AbstractLiteralNode>();

    /** The block size of the tables created by this registry. */
    protected int blockSize=512;

    /**
     * Get or create the table associated with the specified predicate.
     *
     * @param predicate the predicate for which to retrieve or create the table.
     * @param bindingsOnly the flag passed on to a newly created table.
     * @return the table for the predicate.
     */
    public AbstractLiteralNode getOrCreateTable(Predicate predicate,boolean bindingsOnly) {
        AbstractLiteralNode table=tables.get(predicate);
        if (table==null) {
            table=createTable(predicate,bindingsOnly);
            tables.put(predicate,table);
        }
        return table;
    }

    /** Create a table whose kind depends on the arity and the flag. */
    protected AbstractLiteralNode createTable(Predicate p,boolean b) {
        switch(p.getArity()+(b?2:0)) {
            case 0: return new FlagState(p,this,null);
            case 1: return new PredicateTable(p,this,b,blockSize);
            default: return new PredicateRule(p,this,b,blockSize);
        }
    }

    public boolean isSimple() {
        return false;
    }

    /**
     * Remove the table associated with the specified predicate.
     *
     * @param predicate the predicate to remove.
     */
    public void removeTable(Predicate predicate) {
        tables.remove(predicate);
    }

    /**
     * Get the table associated with the specified predicate.
     *
     * @param predicate the predicate for which to retrieve the table.
     * @return the table for the predicate or <code>null</code> if no table is
     *     associated with the predicate in this registry.
     */
    @Override
    public QueryNode getNode(Predicate predicate) {
        return tables.get(predicate);
    }

    /**
     * Lookup the table for the specified predicate.
     *
     * @param predicate the predicate to lookup.
     * @return the table for the predicate in this registry or
     *     <code>null</code> if no table was found.
     */
    public AbstractLiteralNode findTable(Predicate predicate) {
        return tables.get(predicate);
    }

    /**
     * Call <code>reset()</code> on all the tables of this registry.
     */
    public void clearAll() {
        for(AbstractLiteralNode table:tables.values()) {
            table.reset();
            if (AbstractPredicateNode.counter!=0) return;
        }
    }

    /**
     * Set the block size used for the tables created by this registry.
     * The method does not change the block size of already created tables.
     *
     * @param size the new block size for the tables created by this
     *     registry.
     */
    public void setBlockSize(int size) {
        blockSize=size;
    }

    /**
     * Get the block size used for the tables created by this registry.
     *
     * @return the block size used for the tables created by this registry.
     */
    public int getBlockSize() {
        return blockSize;
    }
}
