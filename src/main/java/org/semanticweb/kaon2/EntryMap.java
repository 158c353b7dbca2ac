package org.semanticweb.kaon2;

/** Hash map whose entries are created as {@link HashEntry} objects. */
public class EntryMap<K,V> extends AbstractHashMap<K,V,V> {

    public EntryMap(int capacity,float loadFactor) {
        super(capacity,loadFactor);
    }

    public EntryMap(int capacity) {
        super(capacity);
    }

    public EntryMap() {
    }

    @Override
    protected MapEntry<K,V,V> createEntry(int hash,K key,V content,MapEntry<K,V,V> next) {
        return new HashEntry<>(queue,hash,key,content,next);
    }

}
