package org.semanticweb.kaon2;

/**
 * Hash map with triple keys.
 */
public class TripleKeyHashMap<K2,K3,O> extends HashTableBase {

    public TripleKeyHashMap() {
        super(3,3);
    }

    /**
     * Returns the object associated with the given keys or <code>null</code> if no such object is found
     */
    public O get(int key1,K2 key2,K3 key3) {
        int hash=hash(key1,key2,key3);
        int index=indexFor(hash,buckets.length);
        for (int entry=firstEntry(index);entry!=-1;entry=chain[entry*entryStride+1]) {
            int chainIndex=entry*entryStride;
            int valueIndex=entry*valueStride;
            if (chain[chainIndex]==hash && chain[chainIndex+2]==key1 && values[valueIndex+1]==key2 && values[valueIndex+2]==key3) return (O) values[valueIndex];
            if (Clause.stopRequested!=0) break;
        }
        return null;
    }

    /**
     * Inserts a given value into this indexed collection at indexes associated with the given keys.
     *
     * @return <code>true</code> if the object was inserted and <code>false</code> if an object with the same keys is already present in this indexed collection
     */
    public boolean put(int key1,K2 key2,K3 key3,O value) {
        int hash=hash(key1,key2,key3);
        int index=indexFor(hash,buckets.length);
        for (int entry=firstEntry(index);entry!=-1;entry=chain[entry*entryStride+1]) {
            int chainIndex=entry*entryStride;
            int valueIndex=entry*valueStride;
            if (chain[chainIndex]==hash && chain[chainIndex+2]==key1 && values[valueIndex+1]==key2 && values[valueIndex+2]==key3) return false;
            if (Clause.stopRequested!=0) break;
        }
        int entry=insert(hash,index,value);
        chain[entry*entryStride+2]=key1;
        values[entry*valueStride+1]=key2;
        values[entry*valueStride+2]=key3;
        return true;
    }
    
    /**
     * Gets the hash code for the keys.
     */
    protected static int hash(int num,Object obj1,Object obj2) {
        return num+hash(obj1)+hash(obj2);
    }

}
