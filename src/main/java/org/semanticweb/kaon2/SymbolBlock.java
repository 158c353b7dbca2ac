package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * A contiguous range of symbol slots of a {@link TermFactory}. Each slot holds a value (an entity, a
 * predicate or a name), the kind of the symbol and its arity; a value with a given arity is given one slot.
 */
public final class SymbolBlock {
    protected final int start;
    protected final List<Object> values;
    protected final List<Symbol> symbols;
    protected final List<Integer> arities;
    protected final Map<List<Object>,Integer> slots;

    public SymbolBlock(int start) {
        this.start=start;
        this.values=new ArrayList<Object>();
        this.symbols=new ArrayList<Symbol>();
        this.arities=new ArrayList<Integer>();
        this.slots=new HashMap<List<Object>,Integer>();
    }

    /**
     * The key is the value and arity, not the kind: a value with two arities gets two slots, and a
     * repeat lookup keeps the first kind.
     */
    public int lookup(Symbol symbol,Object value,int arity) {
        List<Object> key=new ArrayList<Object>(2);
        key.add(value);
        key.add(Integer.valueOf(arity));
        Integer slot=slots.get(key);
        if (slot==null) {
            // Slots are numbered on from start: with start 100, the third new key gets 102.
            slot=Integer.valueOf(start+values.size());
            values.add(value);
            symbols.add(symbol);
            arities.add(Integer.valueOf(arity));
            slots.put(key,slot);
        }
        return slot.intValue();
    }

    /**
     * Positions are absolute; one below start or at start+size() throws IndexOutOfBoundsException.
     */
    public Object getValue(int position) {
        return values.get(position-start);
    }

    public Symbol getSymbol(int position) {
        return symbols.get(position-start);
    }

    public int getArity(int position) {
        return arities.get(position-start).intValue();
    }

    public int size() {
        return values.size();
    }
}
