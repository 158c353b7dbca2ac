/*
 * Stores entries in parallel arrays indexed by entry number, chained from power-of-two buckets;
 * put appends an entry or overwrites the value of an existing one, grow doubles every array when
 * the entries fill them, and clear empties the table without shrinking it. Entries are never
 * removed one at a time.
 */
package org.semanticweb.kaon2;

/**
 * A hash map from a pair (node, key) to a node, used by {@link TupleIndex} to find the child of an index node that
 * belongs to a key value. Keys are compared by <code>equals</code>.
 */
public final class KeyIndex {
    /**
     * Each bucket holds its first entry plus one, so zero marks an empty bucket; each slot of
     * nextEntries holds the following entry in the chain, or -1 at its end.
     */
    protected int[] buckets;
    protected int[] nodes;
    protected int[] values;
    protected int[] nextEntries;
    protected Object[] keys;
    protected int size;

    public KeyIndex(int capacity) {
        // Rounds the capacity up to a power of two, at least 16, so bucketOf can mask: a capacity
        // of 100 gives 128.
        int bucketCount=16;
        while (bucketCount<capacity)
            bucketCount*=2;
        buckets=new int[bucketCount];
        nodes=new int[bucketCount];
        values=new int[bucketCount];
        nextEntries=new int[bucketCount];
        keys=new Object[bucketCount];
    }

    /**
     * @return the value stored for the node and key, or -1
     */
    public int get(int node,Object key) {
        for (int entry=buckets[bucketOf(node,key)]-1;entry!=-1;entry=nextEntries[entry])
            if (nodes[entry]==node && (keys[entry]==key || (key!=null && key.equals(keys[entry]))))
                return values[entry];
        return -1;
    }

    public void put(int node,Object key,int value) {
        int bucket=bucketOf(node,key);
        for (int entry=buckets[bucket]-1;entry!=-1;entry=nextEntries[entry])
            if (nodes[entry]==node && (keys[entry]==key || (key!=null && key.equals(keys[entry])))) {
                values[entry]=value;
                return;
            }
        if (size==keys.length) {
            grow();
            // The bucket is recomputed after growing because the mask has changed.
            bucket=bucketOf(node,key);
        }
        int entry=size++;
        nodes[entry]=node;
        keys[entry]=key;
        values[entry]=value;
        nextEntries[entry]=buckets[bucket]-1;
        buckets[bucket]=entry+1;
    }

    public void clear() {
        java.util.Arrays.fill(buckets,0);
        java.util.Arrays.fill(keys,0,size,null);
        size=0;
    }

    protected int bucketOf(int node,Object key) {
        // Example: node 2 with a key hashing to 5 gives 2*31+5=67, the shift adds nothing, and
        // 67&15 puts the entry in bucket 3 of 16.
        int hash=node*31+(key==null ? 0 : key.hashCode());
        hash^=(hash>>>16);
        return hash & (buckets.length-1);
    }

    protected void grow() {
        int newLength=keys.length*2;
        int[] newNodes=new int[newLength];
        int[] newValues=new int[newLength];
        Object[] newKeys=new Object[newLength];
        System.arraycopy(nodes,0,newNodes,0,size);
        System.arraycopy(values,0,newValues,0,size);
        System.arraycopy(keys,0,newKeys,0,size);
        nodes=newNodes;
        values=newValues;
        keys=newKeys;
        nextEntries=new int[newLength];
        buckets=new int[newLength];
        for (int entry=0;entry<size;entry++) {
            int bucket=bucketOf(nodes[entry],keys[entry]);
            nextEntries[entry]=buckets[bucket]-1;
            buckets[bucket]=entry+1;
        }
    }
}
