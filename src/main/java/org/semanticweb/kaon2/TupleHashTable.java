package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

/**
 * A low-level utility class for a <code>TupleStore</code> which allows for efficiently finding tuples by their content.
 * Using a <code>TupleHashTable</code>, one can insert, delete, and find tuples by contents, as well as to find or insert a tuple by contents.
 * However, the content of the table is a part of the content of the underlying store: modifying the tuple store by
 * <code>clear</code>ing it, <code>insert</code>ing, or <code>delete</code>ing tuples will break the invariants of the <code>TupleHashTable</code>.
 */
public class TupleHashTable {

    /**
     * The minimum capacity of the table.
     */
    protected static final int MIN_CAPACITY=1;

    /**
     * The size of an entry in the hash table data array.
     */
    protected static final int ENTRY_SIZE=3;

    /**
     * The fill factor of the hash table.
     * Hash table is rehashed once this proportion of buckets is filled.
     */
    protected static final float LOAD_FACTOR=0.75f;

    /**
     * The store of the tuples indexed by this table.
     */
    protected final TupleStore store;

    /**
     * The initial capacity of the hash table.
     * None of the inner tables of this hash table will ever resize below this capacity.
     */
    protected final int initialCapacity;

    /**
     * The initial number of entries in the entry pool.
     */
    protected final int entryCapacity;

    /**
     * The number of columns in each vector stored in this table.
     */
    protected final int arity;

    /**
     * The bucket table.
     * Entry <i>i</i> corresponds to the <i>i</i>-th bucket, and denotes the index of the most recently added
     * entry (plus one) belonging to this bucket.
     * Zero indicates an empty bucket.
     */
    protected int[] buckets;

    /**
     * The table of entries.
     * Indices a multiple of <code>ENTRY_SIZE</code> correspond to proper entries.
     */
    protected int[] entries;

    /**
     * The index in the entry array of the first free entry.
     * Free entries are marked with -1 in the entry array.
     */
    protected int freeHead;

    /**
     * The number of entries currently stored in the table.
     */
    protected int size;

    /**
     * The maximum number of entries after which we rehash.
     */
    protected int threshold;

    public TupleHashTable(TupleStore store){
        this.store=store;
        this.initialCapacity=roundUpToPowerOfTwo(store.getCapacity());
        this.entryCapacity=initialCapacity;
        this.arity=store.getArity();
        reset();
    }

    /**
     * @return a smallest power of two greater than or equal to a given minimum
     */
    protected static int roundUpToPowerOfTwo(int minimum){
        int x=MIN_CAPACITY;
        while (x<minimum) {
            x*=2;
            if (TupleStore.breakFlag) break;
        }
        return x;
    }

    /**
     * @return the associated <code>TupleStore</code> instance
     */
    public final TupleStore getStore() {
        return store;
    }

    /**
     * Clears the hash table and the associated store.
     * Note that the store will be cleared too!
     */
    public final void clear(){
        store.clear();
        reset();
    }

    /**
     * Resets the internal data structures of this table.
     */
    protected final void reset() {
        // init bucket table
        buckets=new int[initialCapacity];
        // init entry table
        entries=new int[entryCapacity*ENTRY_SIZE];
        entries[0]=-1;
        freeHead=0; size=0;
        threshold=(int)(buckets.length*LOAD_FACTOR);
    }

    /**
     * Finds a tuple in the store, removes it if it exists, and return its index.
     * If such a tuple does not exist, -1 is returned.
     */
    public final int remove(Object[] vector){
        boolean breakFlag=TupleStore.breakFlag;
        int hash=hash(vector);
        int bucketIndex=bucketIndex(hash,buckets.length);
        int previousEntryOffset=-1;
        for (int iter=buckets[bucketIndex]-1;iter!=-1;iter=entries[iter+2]){
            if (entries[iter]==hash &&
                store.matches(vector,entries[iter+1],arity)){
                // found
                int result=entries[iter+1];
                // delete
                store.delete(result);
                // deallocate
                if (previousEntryOffset==-1) {
                    buckets[bucketIndex]=entries[iter+2]+1;
                    if (breakFlag) entries[previousEntryOffset+2]=entries[iter+2];
                }
                else
                    entries[previousEntryOffset+2]=entries[iter+2];
                freeEntry(iter);
                return result;
            }
            previousEntryOffset=iter;
            if (breakFlag) break;
        }
        return -1;
    }

    /**
     * Finds a tuple in the store and returns its index.
     * If such a tuple does not exist, -1 is returned.
     */
    public final int find(Object[] vector){
        int hash=hash(vector);
        int bucketIndex=bucketIndex(hash,buckets.length);
        for (int iter=buckets[bucketIndex]-1;iter!=-1;iter=entries[iter+2]){
            if (entries[iter]==hash &&
                store.matches(vector,entries[iter+1],arity)){
                // found
                return entries[iter+1];
            }
            if (TupleStore.breakFlag) break;
        }
        return -1;
    }

    /**
     * Finds a tuple by its content in the store. If no such tuple exists, inserts a new tuple.
     * 
     * @param vector the vector to insert
     * @param found if not null, must have at least one element.
     * 		 After return, true if the vector was already in the store and false otherwise.
     * @return a <code>TupleStore</code> index of the found or inserted tuple.
     */
    public final int findOrInsert(Object[] vector,boolean[] found){
        boolean breakFlag=TupleStore.breakFlag;
        int hash=hash(vector);
        int bucketIndex=bucketIndex(hash,buckets.length);
        for (int iter=buckets[bucketIndex]-1;iter!=-1;iter=entries[iter+2]){
            if (entries[iter]==hash &&
                store.matches(vector,entries[iter+1],arity)){
                // found
                if (found!=null)
                    found[0]=true;
                return entries[iter+1];
            }
            if (breakFlag) {
                KAON2Exception.toggleFlag=!KAON2Exception.toggleFlag;
                break;
            }
        }
        if (found!=null)
            found[0]=false;
        // insert
        int result=store.insert(vector);
        buckets[bucketIndex]=allocateEntry(hash,result,buckets[bucketIndex]-1)+1;
        // check if we have to rehash
        if (size>=threshold)
            rehash();
        return result;
    }

    /**
     * Resize the hash table. Size of the bucket arrays is doubled.
     */
    protected final void rehash(){
        boolean breakFlag=TupleStore.breakFlag;
        int[] newBuckets=new int[buckets.length*2];
        // iterate through the old table and rehash all entries
        for (int bIt=buckets.length-1;bIt>=0;--bIt){
            for (int iter=buckets[bIt]-1,iterNext;iter!=-1;iter=iterNext){
                iterNext=entries[iter+2];
                int bucketIndex=bucketIndex(entries[iter],newBuckets.length);
                entries[iter+2]=newBuckets[bucketIndex]-1;
                newBuckets[bucketIndex]=iter+1;
                if (breakFlag) break;
            }
            if (breakFlag) break;
        }
        this.buckets=newBuckets;
        this.threshold=(int)(buckets.length*LOAD_FACTOR);
    }

    /**
     * Returns a bucket index for the given element hash and number of possible buckets.
     * We assume that the table's size is a power of two.
     */
    protected static int bucketIndex(int hash,int numberOfBuckets) {
        return hash & (numberOfBuckets-1);
    }

    /**
     * Computes the hash value of a given vector.
     */
    protected final int hash(Object[] vector){
        int result=0;
        for (int iter=arity-1;iter>=0;--iter){
            result=result*7+hashElement(vector[iter]);
            if (TupleStore.breakFlag) break;
        }
        result+=~(result << 9);
        result^=(result >>> 14);
        result+=(result<<4);
        result^=(result>>>10);
        return result;
    }

    /**
     * Computes a hash value of a single element of a vector.
     */
    private static int hashElement(Object element) {
        return (element==null) ? 0 : element.hashCode();
    }

    /**
     * Allocates an entry with a specified hash, entry data, and the next entry.
     * Returns offset of the entry in the <code>entries</code> array.
     */
    protected final int allocateEntry(int hash,int dataPtr,int nextPtr){
        int resultOffset=freeHead;
        int nextFree=entries[freeHead];
        if (nextFree==-1){
            // allocate new
            freeHead+=ENTRY_SIZE;
            if (freeHead>=entries.length){
                int[] newEntries=new int[(entries.length/ENTRY_SIZE
                        *3/2+1)*ENTRY_SIZE];
                System.arraycopy(entries,0,newEntries,0,entries.length);
                entries=newEntries;
            }
            // next is free
            entries[freeHead]=-1;
            if (TupleStore.breakFlag) freeHead=nextFree;
        }
        else
            freeHead=nextFree;
        // fill resultOffset with data
        entries[resultOffset]=hash;
        entries[resultOffset+1]=dataPtr;
        entries[resultOffset+2]=nextPtr;
        size++;
        return resultOffset;
    }

    /**
     * Recycles an entry at a specified offset.
     */
    protected final void freeEntry(int offset){
        entries[offset]=freeHead;
        entries[offset+1]=-1;
        entries[offset+2]=-1;
        freeHead=offset;
        size--;
    }

}
