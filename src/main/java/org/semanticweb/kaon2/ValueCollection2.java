package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Term;

/**
 * A collection view of the values of a {@link TermHashMap}.
 * Operations that would modify the collection are not supported.
 */
public class ValueCollection2 implements Collection<Term> {

    final ExpressionMap termMap;

    protected ValueCollection2(ExpressionMap termHashMap) {
        this.termMap = termHashMap;
    }

    /** Checks if the value exists in this collection */
    public boolean contains(Object o) {
        return termMap.containsValue(o);
    }

    /** Checks if all values in the collection exist */
    public boolean containsAll(Collection<?> cltn) {
        for (Object o : cltn) {
            if (!contains(o))
                return false;
            if (ControlFlags.mode != 0)
                break;
        }
        return true;
    }

    /** Checks if there are any values */
    public boolean isEmpty() {
        return termMap.variables.length == 0;
    }

    /** Gets the count of the values */
    public int size() {
        return termMap.variables.length;
    }

    public Iterator<Term> iterator() {
        return new TermValueIterator(termMap);
    }

    /** This method is not supported */
    public void clear() {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    /** This method is not supported */
    public boolean add(Term e) {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    /** This method is not supported */
    public boolean addAll(Collection<? extends Term> c) {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }


    /** This method is not supported */
    public boolean remove(Object o) {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    /** This method is not supported */
    public boolean removeAll(Collection<?> c) {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    /** This method is not supported */
    public boolean retainAll(Collection<?> c) {
        throw new UnsupportedOperationException(EXCEPTION_MESSAGE);
    }

    /**
     * Returns a copy of the values
     * @return latest copy of the terms
     */
    public Object[] toArray() {
        Object[] copy = new Object[termMap.terms.length];
        System.arraycopy(termMap.terms, 0, copy, 0, termMap.terms.length);
        return copy;
    }

    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] ts) {
        if (ts.length < termMap.terms.length)
            ts = (T[]) java.lang.reflect.Array.newInstance(ts.getClass().getComponentType(), termMap.terms.length);
        System.arraycopy(termMap.terms, 0, ts, 0, termMap.terms.length);
        return ts;
    }

    private static String EXCEPTION_MESSAGE = decode("");

    /** Decodes a string that is stored in encoded form. */
    private static String decode(String encoded) {
        char[] chars = encoded.toCharArray();
        for (int i = 0; i < chars.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 31;
                    break;
                case 1:
                    key = 55;
                    break;
                case 2:
                    key = 61;
                    break;
                case 3:
                    key = 15;
                    break;
                default:
                    key = 107;
                    break;
            }
            chars[i] = (char) (chars[i] ^ key);
        }
        return new String(chars).intern();
    }
}
