package org.semanticweb.kaon2;

import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Iterator;

import org.semanticweb.kaon2.api.logic.Variable;

/**
 * A set view of the variables of an {@link ExpressionMap}. Operations that would modify the set are not supported.
 */
public class VariableKeySet extends AbstractSet<Variable> {

    final ExpressionMap map;

    protected VariableKeySet(ExpressionMap map) {
        this.map=map;
    }

    /**
     * Membership is answered by the map, not by scanning the variables array.
     */
    public boolean contains(Object object) {
        return map.containsKey(object);
    }

    /**
     * map.variables is read afresh on each call, so the view follows the map if the map replaces
     * its array.
     */
    public int size() {
        return map.variables.length;
    }

    public Iterator<Variable> iterator() {
        // Removal through this iterator throws UnsupportedOperationException, because the list
        // from Arrays.asList has a fixed size.
        return Arrays.asList(map.variables).iterator();
    }

    public Object[] toArray() {
        // The array is a clone, so writes to it leave the map's variables untouched.
        return map.variables.clone();
    }
}
