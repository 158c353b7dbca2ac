/*
 * Keeps a set of axioms as rows of a SetPredicateNode. Columns 0 to n-1 hold constants that the n
 * accessors in terms extract from the axiom, and column n holds the axiom itself. add, remove and
 * contains build that full row from the axiom. contains and collect go through engine.query, whose
 * flags mark the supplied columns; the values for those columns are written into the iterator's
 * bindings array after query and before open, and every query here follows that order. collect
 * looks up an Indexed list per term name, queries once per combination of list entries and gathers
 * the axioms from the last column.
 */
package org.semanticweb.kaon2;

import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.api.KAON2Manager;
import org.semanticweb.kaon2.api.logic.Constant;

public class KeyedAxiomSet {

    protected final SetPredicateNode engine;
    /**
     * One accessor per key column; a row is terms.length+1 wide because the axiom takes the last
     * slot.
     */
    protected final AxiomAccessor[] terms;

    public KeyedAxiomSet(SetPredicateNode engine, AxiomAccessor[] terms) {
        this.engine = engine;
        this.terms = terms;
    }
    
    public int size() {
        return engine.size();
    }
    
    public boolean contains(Axiom axiom) {
        try {            
            // Every column is bound, the axiom included, so a match can only be this exact row.
            boolean[] flags = new boolean[terms.length+1];
            for (int k=0; k<terms.length+1; ++k)
                flags[k] = true;            
            BindingIterator e = engine.query(null, null, flags, null);          
            Object[] parameters = e.getBindings();
            for (int i = 0; i < terms.length; ++i) {
                Object desc = terms[i].extract(axiom);         
                parameters[i] = toConstant(desc);
            }       
            parameters[terms.length] = axiom;
            e.open();
            try {
                // True when the query yields at least one row.
                return !e.isAfterLast();
            }
            finally {
                e.close();
            }
        }
        catch (KAON2Exception e) {
            // contains declares no checked exception, so a KAON2Exception from the engine surfaces
            // unchecked, with the original as cause.
            throw new IllegalStateException(message(), e);
        }
    }
    
    public void collect(Map<String, Indexed> index, Set<Axiom> axioms) {
        try {           
            Indexed[] indexed = new Indexed[terms.length];
            int[] pos = new int[terms.length];
            // A column is bound only when the index has an entry for its term name; the other
            // columns stay free in every query.
            boolean[] flags = new boolean[terms.length+1];
            for (int k=0; k<terms.length; ++k) {
                indexed[k] = index.get(terms[k].name);
                if (indexed[k] != null)
                    flags[k] = true;
                else
                    flags[k] = false;
            }
            // The axiom column is never bound here, since it is the value being collected.
            flags[terms.length] = false;            
            // Example: with Indexed lists of sizes 3 and 2 for two terms, 6 queries run. A list of
            // size 0 means no query runs at all. With no term indexed, one query runs with nothing
            // bound and returns every row.
            enumerate(indexed, pos, flags, 0, axioms);
        }
        catch (KAON2Exception e) {
            throw new IllegalStateException(message(), e);
        }
    }
    
    // Walks every combination of positions over the indexed terms and collects the matching axioms.
    protected void enumerate(Indexed[] indexed, int[] pos, boolean[] flags, int i, Set<Axiom> axioms) throws KAON2Exception {
        int n=terms.length;
        if (i==n) {
            BindingIterator e = engine.query(null, null, flags, null);          
            Object[] parameters = e.getBindings();
            for (int k = 0; k < n; ++k) {
                if (indexed[k] != null) {
                    Object desc = indexed[k].get(pos[k]);
                    parameters[k] = toConstant(desc);
                }
            }
            e.open();
            try {
                Object[] t = e.getRow();
                // Results go into a Set, so an axiom found under several combinations is kept
                // once.
                for (; !e.isAfterLast(); e.next())
                    axioms.add(axiomAt(t, n));      
            }
            finally {
                e.close();
            }
        }
        else {
            // pos is shared across the recursion: level i sets pos[i], and the leaf reads every
            // position at once.
            Indexed id = indexed[i];
            if (id == null)
                enumerate(indexed, pos, flags, i+1, axioms);
            else for (pos[i]=0; pos[i]<id.size(); pos[i]++)
                enumerate(indexed, pos, flags, i+1, axioms);
        }
    }
    
    // Adds the axiom; returns true if it was not in the set before (addRow returns true for a row already present).
    public boolean add(Axiom axiom) throws KAON2Exception {
        Object[] parameters = new Object[terms.length + 1];
        for (int i = 0; i < terms.length; ++i) {
            Object desc = terms[i].extract(axiom);            
            parameters[i] = toConstant(desc);
        }
        parameters[terms.length] = axiom;
        return !engine.addRow(parameters);
    }
    
    // Removes the axiom; returns true if it was in the set.
    public boolean remove(Axiom axiom) throws KAON2Exception {
        Object[] parameters = new Object[terms.length + 1];
        for (int i = 0; i < terms.length; ++i) {
            Object desc = terms[i].extract(axiom);            
            parameters[i] = toConstant(desc);
        }
        parameters[terms.length] = axiom;
        return engine.removeRow(parameters);
    }
    
    /**
     * A value that is already a Constant is used as it is, so it is never wrapped twice; any other
     * value is wrapped by the factory.
     */
    protected Constant toConstant(Object o) {
        if (o instanceof Constant)
            return (Constant)o;
        else
            return KAON2Manager.factory().constant(o);
    }
    
    /**
     * Column n holds the axiom that add stored in the last slot.
     */
    protected Axiom axiomAt(Object[] t, int n) {
        return (Axiom)t[n];
    }
    
    private static String[] messages;
    static {
        String[] decoded = new String[1];
        {
            String s = "";
            char[] c = s.toCharArray();
            for (int i = 0; i < c.length; i++)
                c[i] = (char) (c[i] ^ new int[] { 9, 24, 37, 119, 18 }[i % 5]);
            decoded[0] = new String(c).intern();
        }
        messages = decoded;
    }
    private static String message() {
        return messages[0];
    }
}
