package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the symbols introduced for pairs of symbols, so that a pair is given one symbol only.
 */
public final class UnificationTable {
    protected final Map<Long,Integer> entries;

    public UnificationTable() {
        entries=new HashMap<Long,Integer>();
    }

    public UnificationTable(UnificationTable original) {
        entries=new HashMap<Long,Integer>(original.entries);
    }

    protected static Long key(int first,int second) {
        return Long.valueOf((((long)first)<<32)|(second&0xffffffffL));
    }

    /**
     * Returns the symbol stored for a pair, or -1.
     */
    public int lookup(int first,int second) {
        Integer result=entries.get(key(first,second));
        return result==null ? -1 : result.intValue();
    }

    public void store(int first,int second,int symbol) {
        entries.put(key(first,second),Integer.valueOf(symbol));
    }

    public void clear() {
        entries.clear();
    }
}
