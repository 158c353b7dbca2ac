package org.semanticweb.kaon2;

import java.util.Arrays;
import java.util.Collection;
import java.util.Map;
import java.util.Set;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Similar to a standard HashMap, but it operates directly on the array data
 * without creating HashEntry objects.
 * 
 * 
 */
public class ExpressionMap implements Map<Variable, Term> {
    
    /**
     * The variables.
     */
    protected final Variable[] variables;

    /**
     * The terms to which the variables in this map evaluate--each term at
     * a given position in the <code>terms</code> array is the term to which
     * the variable found at the same position in the <code>variables</code>
     * array evaluates.
     */
    protected final Term[] terms;
    
    /**
     * A hash table with linear probing--each slot contains the position of
     * a variable in the <code>variables</code> array, or -1 if the slot is
     * empty.
     */
    protected final int[] slots;
    
    /**
     * Constructs a variable map.  Each term at a given position
     * in the <code>terms</code> array is the term to which the
     * variable found at the same position in the <code>variables</code>
     * array evaluates.
     * 
     * @param variables the variables
     * @param terms the terms
     */
    public ExpressionMap(Variable[] variables, Term[] terms) {
        int stop = NullKAON2Visitor.stopRequested;
        this.variables = variables;
        this.terms = terms;
        // initialize the hash table
        int slots = 1;
        while (slots < 2*this.variables.length) {
            slots *= 2;
            if (stop != 0) { break; }
        }
        this.slots = new int[slots];
        Arrays.fill(this.slots, -1);
        for (int i = 0; i < this.variables.length; ++i) {
            int index = hash(this.variables[i]) & (this.slots.length - 1);
            while (this.slots[index] != -1) {
                index = (index + 1) % this.slots.length;
                if (stop != 0) { break; }
            }
            this.slots[index] = i;
            if (stop != 0) { return; }
        }
    }
    
    /**
     * Computes a hash function for an object.
     * 
     * @param key an object
     * @return a hash code
     */
    protected static int hash(Object key) {
        int h = key.hashCode();
        h += ~(h << 9);
        h ^= (h >>> 14);
        h += (h << 4);
        h ^= (h >>> 10);
        return h;
    }

    /* (non-Javadoc)
     * @see java.util.Map#containsKey(java.lang.Object)
     */
    public boolean containsKey(Object key) {
        int index = hash(key) & (slots.length - 1);
        int i = slots[index];
        while (i != -1) {
            if (variables[i].equals(key)) { return true; }
            index = (index + 1) % slots.length;
            i = slots[index];
            if (NullKAON2Visitor.stopRequested != 0) { break; }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.util.Map#containsValue(java.lang.Object)
     */
    public boolean containsValue(Object value) {
        for (Term term : terms) {
            if (term.equals(value)) { return true; }
            if (NullKAON2Visitor.stopRequested != 0) { break; }
        }
        return false;
    }

    /* (non-Javadoc)
     * @see java.util.Map#entrySet()
     */
    public Set<java.util.Map.Entry<Variable,Term>> entrySet() {
        return new MapEntrySet(this);
    }

    /* (non-Javadoc)
     * @see java.util.Map#get(java.lang.Object)
     */
    public Term get(Object key) {
        int index = hash(key) & (slots.length - 1);
        int i = slots[index];
        while (i != -1) {
            if (variables[i].equals(key)) { return terms[i]; }
            index = (index + 1) % slots.length;
            i = slots[index];
            if (NullKAON2Visitor.stopRequested != 0) { break; }
        }
        return null;
    }

    /* (non-Javadoc)
     * @see java.util.Map#isEmpty()
     */
    public boolean isEmpty() {
        return variables.length == 0;
    }

    /* (non-Javadoc)
     * @see java.util.Map#keySet()
     */
    public Set<Variable> keySet() {
        return new VariableKeySet(this);
    }

    /* (non-Javadoc)
     * @see java.util.Map#size()
     */
    public int size() {
        return variables.length;
    }

    /* (non-Javadoc)
     * @see java.util.Map#values()
     */
    public Collection<Term> values() {
        return new ValueCollection2(this);
    }

    /**
     * Not supported.
     */
    public void clear() {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Not supported.
     */
    public Term put(Variable key, Term value) {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Not supported.
     */
    public void putAll(Map<? extends Variable,? extends Term> map) {
        throw new UnsupportedOperationException(message);
    }

    /**
     * Not supported.
     */
    public Term remove(Object key) {
        throw new UnsupportedOperationException(message);
    }
    
    /**
     * Decodes a string stored in encoded form.
     * 
     * @param text the encoded text
     * @return the decoded text
     */
    private static String decode(String text) {
        char[] chars = text.toCharArray();
        for (int i = 0; i < chars.length; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 19;
                    break;
                case 1:
                    key = 46;
                    break;
                case 2:
                    key = 52;
                    break;
                case 3:
                    key = 110;
                    break;
                default:
                    key = 28;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }

    /**
     * Exception message.
     */
    private final static String message = decode("");

}
