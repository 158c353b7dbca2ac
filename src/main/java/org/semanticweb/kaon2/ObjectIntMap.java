package org.semanticweb.kaon2;

import java.util.Arrays;

/** A map from objects to their integer indices in an {@link ObjectList}, with hash chains kept in int arrays. */
public final class ObjectIntMap {
	protected final ObjectList objects;

	protected static final int MIN_BUCKETS = 1;
	/** the initial number of buckets, a power of two */
	protected static final int INITIAL_BUCKETS = 1<<7;
	/** number of (objectIndex, nextIndex) pairs allocated initially */
	protected static final int INITIAL_ENTRIES = 1<<9;
	/** length of each entry */
	protected static final int ENTRY_STRIDE = 2;
	protected static final float LOAD_FACTOR = 0.75f;

	/** The buckets.  Each element holds the index of the first entry of its
	 * chain plus one.  This is because Java initializes all elements to zero,
	 * and we want zero to mean that the corresponding bucket is empty. */
	protected int[] buckets;
	/** the maximum number of elements allowed without allocating more buckets */
	protected int threshold;

	/** Hash table entries.  Each entry holds the index of an object and the
	 * index of the next entry in its chain. */
	protected int[] entries;
	/** Index of the next free slot in the entries. */
	protected int entryEnd;

	/** the number of hashed objects */
	protected int size;

	public ObjectIntMap(ObjectList objects) {
		this.objects = objects;
		this.buckets = new int[INITIAL_BUCKETS];
		this.threshold = (int)(LOAD_FACTOR * this.buckets.length);
		this.entries = new int[INITIAL_ENTRIES * ENTRY_STRIDE];
		this.entryEnd = 0;
		this.size = 0;
	}

	public void clear() {
		this.size = 0;
		this.entryEnd = 0;
		Arrays.fill(this.buckets, 0);
		this.size = 0;
	}

	public int find(Object x) {
		int j = bucketIndex(hash(x), this.buckets.length);
		for( j = this.buckets[j] - 1 ; j != -1 ; j = this.entries[j + 1] ) {
			int o = this.entries[j];
			if (keysEqual(x, objects.get(o)))
				return o;
			if (EquivalenceClasses.stopRequested != 0)
				break;
		}

		return -1;
	}

	public int findOrAdd(Object x) {
		int index = find(x);
		if (index != -1)
			return index;
		index = objects.add(x);
		int bi = bucketIndex(hash(x), this.buckets.length);
		int ei = appendEntry(index, this.buckets[bi] - 1);
		this.buckets[bi] = ei + 1;
		if (this.size >= this.threshold) {
			rehash();
		}
		return index;
	}

	protected void rehash() {
		boolean stop = EquivalenceClasses.stopRequested != 0;
		final int oldLen = this.buckets.length;
		final int newLen = oldLen * 2;
		int[] newBuckets = new int[newLen];
		for (int i = 0; i < oldLen; ++i) {
			int q = buckets[i] - 1;
			while (q != -1) {
				int ht = bucketIndex(hash(objects.get(entries[q])), newLen);
				int nexti = entries[q + 1];
				entries[q + 1] = newBuckets[ht] - 1;
				newBuckets[ht] = q + 1;
				q = nexti;
				if (stop)
					break;
			}
			if (stop)
				break;
		}
		this.buckets = newBuckets;
		this.threshold = (int)(LOAD_FACTOR * newLen);
	}

	protected int appendEntry(int objectIndex, int next) {
		if (this.entryEnd >= this.entries.length) {
			int[] newEntries = new int[((this.entries.length/ENTRY_STRIDE * 3/2)+1) * ENTRY_STRIDE];
			System.arraycopy(this.entries, 0, newEntries, 0, this.entries.length);
			this.entries = newEntries;
		}
		int e = this.entryEnd;
		this.entries[e] = objectIndex;
		this.entries[e+1] = next;
		this.entryEnd += ENTRY_STRIDE;
		this.size++;
		return e;
	}

	protected static boolean keysEqual(Object o1, Object o2) {
		return  (o1 == o2) || (o1 != null && o1.equals(o2));
	}


	/** Calculates the index in the hash table an object should be found at. */
	protected static int bucketIndex(final int hash, final int tableSize) {
		return hash & (tableSize - 1);
	}

	/** Returns a hash code for the specified object.  This implementation
	 * uses the supplied hash code, then conditions it with shifts and additions.
	 * @return a hash code value for the object passed in. */
	protected static int hash(final Object obj) {
		int h = obj == null ? 0 : obj.hashCode();

		h += ~(h << 9);
		h ^= (h >>> 14);
		h += (h << 4);
		h ^= (h >>> 10);

		return h;
	}
}
