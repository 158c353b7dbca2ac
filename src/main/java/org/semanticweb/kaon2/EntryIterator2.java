/*
 * Walks the variables and terms arrays of an ExpressionMap with one shared index and pairs the
 * entries at each position into a new VariableBinding. The map's arrays are read on every call, so
 * they must keep the same length while the iteration runs.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

import org.semanticweb.kaon2.api.logic.Term;
import org.semanticweb.kaon2.api.logic.Variable;

/**
 * Iterator over the bindings of an {@link ExpressionMap}: each variable with the term it evaluates to.
 */
public class EntryIterator2 implements Iterator<Map.Entry<Variable,Term>> {

    final ExpressionMap map;
    /**
     * Starts at 0 and only grows. hasNext checks it only against the length of variables, so terms
     * must be at least as long.
     */
    protected int index;

    protected EntryIterator2(ExpressionMap map) {
        this.map=map;
    }

    public boolean hasNext() {
        return index<map.variables.length;
    }

    public Map.Entry<Variable,Term> next() {
        if (index>=map.variables.length)
            throw new NoSuchElementException();
        Map.Entry<Variable,Term> result=new VariableBinding(map.variables[index],map.terms[index]);
        index++;
        return result;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
