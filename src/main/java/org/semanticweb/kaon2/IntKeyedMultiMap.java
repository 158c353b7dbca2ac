package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Maps int keys to multiple values; a child shares the buckets of its parent until it is first modified.
 */
public final class IntKeyedMultiMap<E> {

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Constructors
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * Constructs an <code>IntKeyedMultiMap</code> instance.
   */
  public IntKeyedMultiMap() {
    parent=null;
    buckets=new HashMap<Integer, Bucket<E>>();
    shared=false;
  } // IntKeyedMultiMap()

  /**
   * Creates a child of the supplied <code>IntKeyedMultiMap</code>.
   */
  public IntKeyedMultiMap(IntKeyedMultiMap<E> parent) {
    this.parent=parent;
    buckets=parent.buckets;
    shared=true;
  } // IntKeyedMultiMap(IntKeyedMultiMap)

  public void add(int key,E value) {
    copyOnWrite();
    Integer boxedKey=new Integer(key);
    Bucket<E> bucket=buckets.get(boxedKey);
    if (bucket==null) {
      bucket=new Bucket<E>(false,new NodeList<E>());
      buckets.put(boxedKey,bucket);
    } // else
    bucket.prepareForMutation(); // prepare the bucket for mutation
    bucket.nodes.add(value);
  } // add

  public boolean remove(int key,E value) {
    copyOnWrite();
    Integer boxedKey=new Integer(key);
    Bucket<E> bucket=buckets.get(boxedKey);
    if (bucket==null) return false;
    bucket.prepareForMutation(); // prepare the bucket for mutation
    return bucket.nodes.remove(value);
  } // remove

  public Iterator<E> iterator(int key) {
    Bucket<E> bucket=buckets.get(new Integer(key));
    return (bucket!=null) ? new NodeIterator<E>(bucket.nodes) : (Iterator<E>) TypeCasts.cast(EmptyIterator.INSTANCE);
  } // iterator

  public void clear() {
    if (parent==null) {
      buckets.clear();
      shared=false;
      if (!Config.breakLoops) return;
    } // if
    buckets=parent.buckets;
    shared=true;
  } // clear

  protected void copyOnWrite() {
    if (shared) {
      Map<Integer, Bucket<E>> copy=new HashMap<Integer, Bucket<E>>();
      for (Map.Entry<Integer, Bucket<E>> entry : buckets.entrySet()) {
        copy.put(entry.getKey(),new Bucket<E>(true,entry.getValue().nodes));
        if (Config.breakLoops) break;
      } // for
      buckets=copy;
      shared=false;
    } // if
  } // copyOnWrite

  //////////////////////////////////////////////////////////////////////////////////////////////
  // Member Data
  //////////////////////////////////////////////////////////////////////////////////////////////

  /**
   * The parent of this <code>IntKeyedMultiMap</code>.
   */
  protected IntKeyedMultiMap<E> parent;

  /**
   * Stores the buckets of this <code>IntKeyedMultiMap</code>.
   */
  protected Map<Integer, Bucket<E>> buckets;

  /**
   * Copy-on-write flag -- is this <code>IntKeyedMultiMap</code> shared with its parent?
   */
  protected boolean shared;

}
