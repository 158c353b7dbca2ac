/*
 * Iterates a ChainedHashSet by scanning its bucket array in order and following each bucket's
 * chain through the chain array, keeping nextIndex one entry ahead of the element last returned.
 */
package org.semanticweb.kaon2;

import java.util.Iterator;
import java.util.NoSuchElementException;

/**
 * Iterator over the elements of a ChainedHashSet: walks the buckets in order and, within each bucket, its chain of entries.
 */
final class ChainedHashSetIterator<E> implements Iterator<E> {
    protected final ChainedHashSet<E> set;
    protected int bucket;
    protected int nextIndex;
    protected int currentIndex;

    ChainedHashSetIterator(ChainedHashSet<E> set) {
        this.set=set;
        bucket=-1;
        nextIndex=-1;
        currentIndex=-1;
        advanceBucket();
    }

    public boolean hasNext() {
        return nextIndex!=-1;
    }

    @SuppressWarnings("unchecked")
    public E next() {
        if (nextIndex==-1)
            throw new NoSuchElementException();
        currentIndex=nextIndex;
        // The link to the next entry of the same bucket sits at offset 1 of the entry's stride in
        // chain; -1 ends the chain.
        nextIndex=set.chain[currentIndex*ChainedHashSet.entryStride+1];
        if (nextIndex==-1)
            advanceBucket();
        return (E)set.values[currentIndex];
    }

    public void remove() {
        if (currentIndex==-1)
            throw new IllegalStateException();
        set.remove(set.values[currentIndex]);
        // Cleared so that a second remove before the next call to next throws
        // IllegalStateException.
        currentIndex=-1;
    }

    protected void advanceBucket() {
        int[] buckets=set.buckets;
        while (++bucket<buckets.length) {
            // A bucket stores its first entry's index plus one, so an empty bucket (0) yields -1
            // and the scan moves on.
            nextIndex=buckets[bucket]-1;
            if (nextIndex!=-1)
                return;
        }
        nextIndex=-1;
    }
}
