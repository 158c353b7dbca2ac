/*
 * A hash map whose entries are created as LinkedHashNode objects tied to the inherited queue,
 * using the key type as the third type parameter.
 */
package org.semanticweb.kaon2;

public class LinkedHashTable<K,V> extends AbstractHashMap<K,V,K> {
  
  public LinkedHashTable(int capacity, float loadFactor) {
    super(capacity,loadFactor);
  }

  public LinkedHashTable(int capacity) {
    super(capacity);
  }
  
  public LinkedHashTable() {
    super();
  }
  
  @Override
  protected MapEntry<K,V,K> createEntry(final int hash,final K key,final V value,final MapEntry<K,V,K> nextNode) {
    // Each new node is handed the inherited queue as well as its hash, key, value and chain
    // successor.
    return new LinkedHashNode<K,V,K>(queue,hash,key,value,nextNode);
  }
  
}
