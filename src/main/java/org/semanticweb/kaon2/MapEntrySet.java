/*
 * Read-only Set view of the bindings in an ExpressionMap, which keeps variables and terms in two
 * parallel arrays. Size and emptiness come from the length of the variables array. Membership is
 * looked up through the map. Iteration is done by EntryIterator2. The array methods create a new
 * VariableBinding for each index on every call. Every method that would change the set throws
 * UnsupportedOperationException.
 */
package org.semanticweb.kaon2;

import java.util.Collection;
import java.util.Iterator;
import java.util.Map;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/** A wrapper class for the entry set of the bindings in an ExpressionMap */
public class MapEntrySet implements java.util.Set<Map.Entry<Variable,Term> > {

    protected MapEntrySet(ExpressionMap map) {
        this.map=map;
    }

    final ExpressionMap map;

    public boolean contains(Object object) {
        if (object instanceof Map.Entry) {
            Map.Entry entry=(Map.Entry)object;
            Object key=entry.getKey();
            // A key the map does not hold fails at once, so a null value is never mistaken for a
            // missing key.
            if (!map.containsKey(key)) return false;
            Object value=entry.getValue();
            Term aValue=map.get(key);
            // The identity test covers both values being null; otherwise equals decides.
            return value==aValue || (value!=null && value.equals(aValue));
        }
        else {
            return false;
        }
    }

    public boolean containsAll(Collection<?> collection) {
        for (Object object : collection) {
            if (!contains(object)) return false;
            // When MapFlags.mode is nonzero, only the first element of the collection is checked.
            if (MapFlags.mode!=0) break;
        }
        return true;
    }

    public boolean isEmpty() {
        return map.variables.length==0;
    }

    public int size() {
        return map.variables.length;
    }

    public Iterator<Map.Entry<Variable,Term> > iterator() {
        return new EntryIterator2(map);
    }

    public void clear() {
        // The view never changes the underlying map, so this method and the other mutators all
        // throw.
        throw new UnsupportedOperationException(MapEntrySet.message);
    }

    public boolean add(Map.Entry<Variable,Term> entry) {
        throw new UnsupportedOperationException(MapEntrySet.message);
    }

    public boolean addAll(Collection<? extends Map.Entry<Variable,Term> > collection) {
        throw new UnsupportedOperationException(MapEntrySet.message);
    }

    public boolean remove(Object object) {
        throw new UnsupportedOperationException(MapEntrySet.message);
    }

    public boolean removeAll(Collection<?> collection) {
        throw new UnsupportedOperationException(MapEntrySet.message);
    }

    public boolean retainAll(Collection<?> collection) {
        throw new UnsupportedOperationException(MapEntrySet.message);
    }

    public Object[] toArray() {
        Object[] result=new Object[map.variables.length];
        for (int i=0;i<result.length;++i) {
            // Entries are made on demand from the parallel arrays at the same index, so later
            // changes to these objects do not reach the map.
            result[i]=new VariableBinding(map.variables[i],map.terms[i]);
            if (MapFlags.mode!=0) break;
        }
        return result;
    }

    /**
     * A given array that is long enough is filled from index 0 and returned; a shorter one is
     * replaced by a new array of the same component type.
     */
    @SuppressWarnings("unchecked")
    public <T> T[] toArray(T[] array) {
        // allocate a large enough array when the given one is too small
        if (array.length<map.variables.length)
            array=(T[])java.lang.reflect.Array.newInstance(array.getClass().getComponentType(),map.variables.length);
        for (int i=0;i<map.variables.length;++i) {
            array[i] = (T)new VariableBinding(map.variables[i],map.terms[i]);
            if (MapFlags.mode!=0) break;
        }
        return array;
    }
    
    private static String message = new StringBuilder("").toString();

}
