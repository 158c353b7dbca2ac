package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

/**
 * Remembers the symbols introduced for pairs of symbols, so that a pair is given one symbol only.
 */
public final class UnificationTable {
    /**
     * Keys pack an ordered pair of symbols into one long, as built by key; a pair without an entry
     * reads back as -1.
     */
    protected final Map<Long,Integer> entries;
    /** the predicates standing for an equation between the terms of two function symbols over one argument */
    protected final Map<Long,Integer> equalityPredicates;
    /** the predicates standing for an equation between a nested function term and its innermost argument */
    protected final Map<Long,Integer> functionPredicates;

    public UnificationTable() {
        entries=new HashMap<Long,Integer>();
        equalityPredicates=new HashMap<Long,Integer>();
        functionPredicates=new HashMap<Long,Integer>();
    }

    /**
     * Each map is copied into a new HashMap, so later stores on either table stay out of the
     * other. Keys and values are immutable Long and Integer objects, so no deeper copy is needed.
     */
    public UnificationTable(UnificationTable original) {
        entries=new HashMap<Long,Integer>(original.entries);
        equalityPredicates=new HashMap<Long,Integer>(original.equalityPredicates);
        functionPredicates=new HashMap<Long,Integer>(original.functionPredicates);
    }

    /**
     * The first symbol fills the high 32 bits and the second the low 32 bits, so (1,2) gives
     * 0x0000000100000002 and differs from (2,1). The mask stops a negative second symbol from
     * sign-extending into the high half: without it, (5,-1) and (-1,-1) would both give -1L.
     */
    protected static Long key(int first,int second) {
        return Long.valueOf((((long)first)<<32)|(second&0xffffffffL));
    }

    /**
     * Returns the symbol stored for a pair, or -1.
     */
    public int lookup(int first,int second) {
        // -1 means no entry, so a symbol of -1 stored for a pair cannot be told apart from a
        // missing one.
        Integer result=entries.get(key(first,second));
        return result==null ? -1 : result.intValue();
    }

    public void store(int first,int second,int symbol) {
        // Any symbol stored earlier for the same ordered pair is replaced.
        entries.put(key(first,second),Integer.valueOf(symbol));
    }

    /**
     * Returns the predicate stored for the equation f(x)=g(x) of the two function symbols, or -1.
     */
    public int getEqualityPredicate(int symbol1,int symbol2) {
        // Same key layout as the pair table but a separate map, so one pair can have entries here
        // and in the other tables at the same time.
        Integer result=equalityPredicates.get(key(symbol1,symbol2));
        return result==null ? -1 : result.intValue();
    }

    public void setEqualityPredicate(int symbol1,int symbol2,int predicate) {
        equalityPredicates.put(key(symbol1,symbol2),Integer.valueOf(predicate));
    }

    /**
     * Returns the predicate stored for the equation f(g(x))=x of the outer and the inner function symbol, or -1.
     */
    public int getFunctionPredicate(int symbol,int innerSymbol) {
        Integer result=functionPredicates.get(key(symbol,innerSymbol));
        return result==null ? -1 : result.intValue();
    }

    public void setFunctionPredicate(int symbol,int innerSymbol,int predicate) {
        functionPredicates.put(key(symbol,innerSymbol),Integer.valueOf(predicate));
    }

    public void clear() {
        entries.clear();
        equalityPredicates.clear();
        functionPredicates.clear();
    }
}
