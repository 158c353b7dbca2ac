/*
 * Holds pending clauses in a TreeMap of lists keyed by clause length. takeNext serves the shortest
 * clauses first, and within one length the most recently added clause.
 */
package org.semanticweb.kaon2;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Stores clauses in buckets keyed by priority; clauses are taken from the
 * bucket with the lowest priority first.
 *
 * @see Clause
 */
public class ListClauseSink implements ClauseSink {
  
  protected final SortedMap<Integer,List<Clause>> buckets=new TreeMap<Integer,List<Clause>>();
  
  public void reset() {
    buckets.clear();
  };
  
  public Clause takeNext() {
    // firstKey throws on an empty map, so callers must check isEmpty before taking.
    Integer elementKey=buckets.firstKey();
    List<Clause> list=buckets.get(elementKey);
    // Removing from the end makes each bucket last-in, first-out.
    Clause result=list.remove(list.size()-1);
    if (list.isEmpty()) {
      // Empty buckets are dropped so that firstKey and isEmpty reflect only pending clauses.
      buckets.remove(elementKey);
    }
    return result;
  }
  
  public boolean isEmpty() {
    return buckets.isEmpty();
  }
  
  public void add(Clause formula) {
    Integer formulaKey=getPriority(formula);
    List<Clause> list=buckets.get(formulaKey);
    if (list==null) {
      list=new ArrayList<Clause>();
      buckets.put(formulaKey,list);
    }
    // Duplicates are allowed; the same clause added twice occupies two slots.
    list.add(formula);
  }
  
  public void pop(Clause formula) {
    // The bucket is located by recomputing the priority, so the clause's length must be unchanged
    // since add.
    Integer formulaKey=getPriority(formula);
    List<Clause> list=buckets.get(formulaKey);
    if (list!=null) {
      // Only the first equal occurrence is removed, and a clause that is not present is silently
      // ignored.
      list.remove(formula);
      if (list.isEmpty()) {
        buckets.remove(formulaKey);
      }
    }
  }

  protected int getPriority(Clause formula) {
    return formula.length();
  }
  
}
