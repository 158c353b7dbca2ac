package org.semanticweb.kaon2;

/**
 * The base of the hash tables that keep their entries in arrays rather than in entry objects. An entry takes
 * <code>entryStride</code> ints in {@link #chain} (its hash code, the number of the next entry of its bucket or -1,
 * then the ints of the subclass) and <code>valueStride</code> objects in {@link #values} (its value, then the objects
 * of the subclass). A bucket holds the number of its first entry plus one, or 0 when it is empty. Entries are numbered
 * in the order they were inserted and are never removed.
 */
public abstract class HashTableBase {
    protected static final int INITIAL_BUCKETS=16;
    protected static final int INITIAL_CAPACITY=16;
    protected static final float LOAD_FACTOR=0.75f;

    protected final int entryStride;
    protected final int valueStride;
    protected int[] buckets;
    protected int[] chain;
    protected Object[] values;
    protected int size;
    protected int threshold;

    protected HashTableBase(int entryStride,int valueStride) {
        this.entryStride=entryStride;
        this.valueStride=valueStride;
        buckets=new int[INITIAL_BUCKETS];
        // 16 buckets give a threshold of 12, so the 13th entry doubles the buckets.
        threshold=(int)(INITIAL_BUCKETS*LOAD_FACTOR);
        chain=new int[INITIAL_CAPACITY*entryStride];
        values=new Object[INITIAL_CAPACITY*valueStride];
    }

    /**
     * @return the number of entries
     */
    public int size() {
        return size;
    }

    /**
     * Spreads the hash code of an object (0 for null) over the low bits, which select the bucket.
     */
    protected static int hash(Object object) {
        if (object==null)
            return 0;
        int h=object.hashCode();
        // Bits are spread because indexFor keeps only the low bits; without this, hash codes
        // differing only in high bits would share a bucket.
        h^=(h>>>20)^(h>>>12);
        return h^(h>>>7)^(h>>>4);
    }

    /**
     * @return the bucket of a hash code in a table of <code>length</code> buckets (a power of two)
     */
    protected static int indexFor(int hash,int length) {
        // Correct only for power-of-two lengths (16 gives mask 15). Buckets start at 16 and only
        // double.
        return hash&(length-1);
    }

    /**
     * @return the number of the first entry of the bucket, or -1 if the bucket is empty
     */
    protected int firstEntry(int index) {
        // Buckets store the entry number plus one, so a zero-filled array means all buckets are
        // empty.
        return buckets[index]-1;
    }

    /**
     * Adds an entry with the hash code and the value at the head of the bucket; the caller fills in the rest of the
     * entry.
     *
     * @return the number of the new entry
     */
    protected int insert(int hash,int index,Object value) {
        int entry=size;
        // Both arrays grow together. At 16 full entries the capacity becomes 17*3/2+1 = 26
        // entries.
        if ((entry+1)*entryStride>chain.length || (entry+1)*valueStride>values.length) {
            int capacity=(entry+1)*3/2+1;
            int[] newChain=new int[capacity*entryStride];
            System.arraycopy(chain,0,newChain,0,chain.length);
            chain=newChain;
            Object[] newValues=new Object[capacity*valueStride];
            System.arraycopy(values,0,newValues,0,values.length);
            values=newValues;
        }
        chain[entry*entryStride]=hash;
        // The new entry points to the old head of its bucket, or -1 when the bucket was empty.
        chain[entry*entryStride+1]=buckets[index]-1;
        values[entry*valueStride]=value;
        buckets[index]=entry+1;
        size++;
        // Rehashing after the insert is fine, since entry numbers survive rehash.
        if (size>threshold)
            rehash();
        return entry;
    }

    /**
     * Doubles the number of buckets and relinks the entries; the entries keep their numbers.
     */
    protected void rehash() {
        int[] newBuckets=new int[buckets.length*2];
        for (int entry=0;entry<size;entry++) {
            // The stored hash is reused, so no hashCode is called again. Relinking in insertion
            // order leaves the later entries first in each bucket, as insert does.
            int index=indexFor(chain[entry*entryStride],newBuckets.length);
            chain[entry*entryStride+1]=newBuckets[index]-1;
            newBuckets[index]=entry+1;
        }
        buckets=newBuckets;
        threshold=(int)(newBuckets.length*LOAD_FACTOR);
    }
}
