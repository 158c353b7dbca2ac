/*
 * Keeps the entries of a leaf as three parallel lists of term, arity and value, which put appends
 * to and remove takes from; the leaf has no children, and its cursor walks the lists by position.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;

/**
 * A leaf of the index {@link Config}: the entries stored under one key.
 */
public final class LinkedEntryList<F> extends Node<F> {
    protected final List<Term2> terms=new ArrayList<Term2>();
    protected final List<Integer> positions=new ArrayList<Integer>();
    protected final List<F> values=new ArrayList<F>();

    public Node<F> getChild(int index) {
        return null;
    }

    public Node<F> getChildAndTouch(int index) {
        return null;
    }

    public Node<F> getOrCreateChild(int index,boolean retainCursor) {
        throw new UnsupportedOperationException();
    }

    /**
     * The cursor reads the live lists, so a put or remove while it is in use shifts what it sees.
     */
    public ClauseIterator<F> cursor() {
        return new ClauseIterator<F>() {
            protected int index=0;

            public boolean isEmpty() {
                return index>=values.size();
            }

            public void advance() {
                index++;
            }

            public Term2 getTuple() {
                return terms.get(index);
            }

            public int getCount() {
                return positions.get(index).intValue();
            }

            public F getValue() {
                return values.get(index);
            }
        };
    }

    /**
     * The copy has its own lists but shares the terms and values.
     */
    public Node<F> copy() {
        LinkedEntryList<F> result=new LinkedEntryList<F>();
        result.terms.addAll(terms);
        result.positions.addAll(positions);
        result.values.addAll(values);
        return result;
    }

    public void put(Term2 elem,int arity,F value) {
        terms.add(elem);
        positions.add(Integer.valueOf(arity));
        values.add(value);
    }

    public boolean remove(Term2 elem,int arity,F value) {
        // Removes only the first match, comparing the term by identity, the arity by value and the
        // value by equals; an entry put twice needs two removes.
        for (int i=0;i<values.size();i++)
            if (terms.get(i)==elem && positions.get(i).intValue()==arity && values.get(i).equals(value)) {
                terms.remove(i);
                positions.remove(i);
                values.remove(i);
                return true;
            }
        return false;
    }
}
