package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.semanticweb.kaon2.api.Axiom;
import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * Keeps the axioms of a type that relates a set of elements (equivalent or disjoint classes and properties, same or
 * different individuals). The table holds a row (element, axiom) for every element of every axiom, so a request for
 * an element finds the axioms that mention it. For same and different individuals the handler also keeps the pairs of
 * related individuals in the table of the equality or inequality predicate: for every pair of individuals of the axiom
 * if <code>withGraph</code> is set, otherwise for every individual and the next one, which relates them all as well.
 */
public class PredicateAxiomHandler extends KeyedAxiomSet {
    protected final SetPredicateNode graphNode;
    protected final boolean withGraph;
    /** The number of axioms that support each pair in the graph table. */
    protected final Map<List<Object>,Integer> pairSupport;
    /**
     * Counts axioms, not rows: an axiom with n elements adds n rows to the table.
     */
    protected int axiomCount;

    public PredicateAxiomHandler(SetPredicateNode engine,AxiomAccessor accessor,SetPredicateNode graphNode,boolean withGraph) {
        super(engine,new AxiomAccessor[] { accessor });
        this.graphNode=graphNode;
        this.withGraph=withGraph;
        this.pairSupport=new HashMap<List<Object>,Integer>();
    }

    @Override
    public int size() {
        return axiomCount;
    }

    @Override
    public boolean contains(Axiom axiom) {
        // Only the axiom column is bound, so any row holding the axiom shows it is stored.
        return !engine.select(new boolean[] { false,true },new Object[] { null,axiom }).isEmpty();
    }

    @Override
    public boolean add(Axiom axiom) throws KAON2Exception {
        // An axiom already present changes nothing and returns false.
        if (contains(axiom))
            return false;
        List<Object> elements=elementsOf(axiom);
        for (Object element : elements)
            engine.addRow(new Object[] { element,axiom });
        if (graphNode!=null)
            for (List<Object> pair : pairsOf(elements)) {
                // Support counts the axioms yielding a pair, and only the first one adds the row.
                // E.g. two axioms both relating a and b give support 2 and one row.
                Integer support=pairSupport.get(pair);
                pairSupport.put(pair,support==null ? 1 : support+1);
                if (support==null)
                    graphNode.addRow(pair.toArray());
            }
        axiomCount++;
        return true;
    }

    @Override
    public boolean remove(Axiom axiom) throws KAON2Exception {
        if (!contains(axiom))
            return false;
        List<Object> elements=elementsOf(axiom);
        for (Object element : elements)
            engine.removeRow(new Object[] { element,axiom });
        if (graphNode!=null)
            for (List<Object> pair : pairsOf(elements)) {
                Integer support=pairSupport.get(pair);
                // The row leaves the graph table only with its last supporting axiom; a missing
                // count is treated as the last.
                if (support==null || support<=1) {
                    pairSupport.remove(pair);
                    graphNode.removeRow(pair.toArray());
                }
                else
                    pairSupport.put(pair,support-1);
            }
        axiomCount--;
        return true;
    }

    /**
     * Returns the elements of the axiom as the table keeps them.
     */
    protected List<Object> elementsOf(Axiom axiom) {
        Object extracted=terms[0].extract(axiom);
        Collection<?> elements;
        if (extracted instanceof Collection<?>)
            elements=(Collection<?>)extracted;
        else
            elements=Collections.singleton(extracted);
        List<Object> result=new ArrayList<Object>(elements.size());
        for (Object element : elements) {
            Object constant=toConstant(element);
            // Elements equal to an earlier one are dropped in first-seen order, so an element
            // named twice adds one row.
            if (!result.contains(constant))
                result.add(constant);
        }
        return result;
    }

    protected List<List<Object>> pairsOf(List<Object> elements) {
        List<List<Object>> result=new ArrayList<List<Object>>();
        // With the graph, every ordered pair: n elements give n(n-1) pairs, e.g. a, b, c give 6.
        // Otherwise only neighbours, both ways, 2(n-1) pairs.
        if (withGraph) {
            for (Object first : elements)
                for (Object second : elements)
                    if (first!=second)
                        result.add(pair(first,second));
        }
        else
            for (int index=0;index+1<elements.size();index++) {
                // remove must rebuild the pairs that add produced, so this relies on elementsOf
                // listing the elements in the same order both times.
                result.add(pair(elements.get(index),elements.get(index+1)));
                result.add(pair(elements.get(index+1),elements.get(index)));
            }
        return result;
    }

    protected static List<Object> pair(Object first,Object second) {
        // Pairs are lists, so as map keys they compare by content.
        List<Object> pair=new ArrayList<Object>(2);
        pair.add(first);
        pair.add(second);
        return pair;
    }

}
