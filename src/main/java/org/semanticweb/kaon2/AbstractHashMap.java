package org.semanticweb.kaon2;

import java.lang.ref.ReferenceQueue;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A hashtable-based Map whose entries are created by subclasses. Entries that show up on the reference queue are unlinked from the
 * table before the map is modified.
 */
public abstract class AbstractHashMap<K, V, WV> implements Map<K, V> {

	protected static final int DEFAULT_INITIAL_CAPACITY = 16;
	protected static final int MAXIMUM_CAPACITY = 1 << 30;
	protected static final float DEFAULT_LOAD_FACTOR = 0.75f;

	protected MapEntry<?, ?, ?>[] table;
	protected ReferenceQueue<WV> queue;
	/** The size of the map */
	protected int size;
	/** The size at which to rehash */
	protected int threshold;
	/** The load factor of the map */
	protected final float loadFactor;
	/** The entrySet view */
	protected Set<Entry<K, V>> entrySetView;
	/** The values view */
	protected Collection<V> valuesView;
	/** The keySet view */
	protected Set<K> keySetView;
	/** When set, the lookup loops stop after the first step. */
	public static boolean earlyExit = false;
	public static boolean flowFlag = false;

	private static String[] errorMessage;

	static {
		String[] s = new String[2];
		// decode the exception message prefixes
		char[] chars = "".toCharArray();
		int start = 0;
		int mask;
		if (start < chars.length) do {
			switch (start % 5) {
				case 0 :
					mask = 103;
					break;
				case 1 :
					mask = 124;
					break;
				case 2 :
					mask = 6;
					break;
				case 3 :
					mask = 119;
					break;
				default :
					mask = 123;
					break;
			}
			chars[start] = (char) (chars[start] ^ mask);
			start++;
		} while (start < chars.length);
		s[0] = new String(chars).intern();

		start = 0;
		chars = "".toCharArray();
		if (start < chars.length) do {
			switch (start % 5) {
				case 0 :
					mask = 103;
					break;
				case 1 :
					mask = 124;
					break;
				case 2 :
					mask = 6;
					break;
				case 3 :
					mask = 119;
					break;
				default :
					mask = 123;
					break;
			}
			chars[start] = (char) (chars[start] ^ mask);
			start++;
		} while (start < chars.length);
		s[1] = new String(chars).intern();

		errorMessage = s;
	}

	/**
	 * Constructor.
	 * 
	 * @param initialCapacity
	 *          the initial capacity of the map
	 * @param loadFactor
	 *          the load factor of the map
	 */
	public AbstractHashMap(int initialCapacity, float loadFactor) {
		super();
		if (initialCapacity < 0) {
			throw new IllegalArgumentException(errorMessage[1] + initialCapacity);
		}
		if (initialCapacity > MAXIMUM_CAPACITY) {
			initialCapacity = MAXIMUM_CAPACITY;
		}
		if (loadFactor <= 0.0f || ((Float.isNaN(loadFactor)))) {
			throw new IllegalArgumentException(errorMessage[0] + loadFactor);
		}

		// round the capacity up to a power of two
		int capacity = 1;
		while (capacity < initialCapacity) {
			capacity <<= 1;
		}

		this.loadFactor = loadFactor;
		this.threshold = (int) (capacity * loadFactor);
		this.table = new MapEntry[capacity];
		this.queue = new ReferenceQueue<WV>();
	}

	/**
	 * Constructor - no load factor.
	 * 
	 * @param initialCapacity
	 *          the initial capacity of the map
	 */
	public AbstractHashMap(int initialCapacity) {
		this(initialCapacity, DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Constructor - no initial capacity or load factor.
	 */
	public AbstractHashMap() {
		this(DEFAULT_INITIAL_CAPACITY, DEFAULT_LOAD_FACTOR);
	}

	/**
	 * Gets the size of the map.
	 * 
	 * @return the size
	 */
	public int size() {
		return size;
	}

	/**
	 * Checks whether the map is currently empty.
	 * 
	 * @return true if the map is currently size 0
	 */
	public boolean isEmpty() {
		return size == 0;
	}

	/**
	 * Gets the value mapped to the key specified. <p> This implementation converts the key to a hash code and then linearly searches all
	 * entries with the same hash code. If no match is found, null is returned.
	 * 
	 * @param key
	 *          the key to get
	 * @return the mapped value, null if no match
	 */
	public V get(Object key) {
		int hash = hash(key);
		int index = indexFor(hash, table.length);
		MapEntry<K, V, WV> entry = TypeCasts.cast(table[index]);
		while (entry != null) {
			if (entry.hash == hash) {
				K entryKey = entry.getKey();
				if (entryKey != null && keysEqual(key, entryKey)) {
					return entry.getValue();
				}
			}
			entry = entry.next;
		}
		return null;
	}

	/**
	 * Checks whether the map contains the specified key. <p> This implementation converts the key to a hash code and then linearly
	 * searches all entries with the same hash code. If no match is found, false is returned.
	 * 
	 * @param key
	 *          the key to search for
	 * @return true if the map contains the key
	 */
	public boolean containsKey(Object key) {
		int hash = hash(key);
		int index = indexFor(hash, table.length);
		MapEntry<K, V, WV> entry = TypeCasts.cast(table[index]);
		while (entry != null) {
			if (entry.hash == hash) {
				K entryKey = entry.getKey();
				if (entryKey != null && keysEqual(key, entryKey)) {
					return true;
				}
			}
			entry = entry.next;
			if (earlyExit) {
				break;
			}
		}

		return false;
	}

	/**
	 * Puts a key-value mapping into this map.
	 * 
	 * @param key
	 *          the key to add
	 * @param value
	 *          the value to add
	 * @return the value previously mapped to this key, null if none
	 */
	public V put(K key, V value) {
		collect();
		int hash = hash(key);
		int index = indexFor(hash, table.length);
		MapEntry<K, V, WV> previous = null;
		MapEntry<K, V, WV> entry = TypeCasts.cast(table[index]);
		while (entry != null) {
			if (entry.hash == hash) {
				K entryKey = entry.getKey();
				if (entryKey != null && keysEqual(key, entryKey)) {
					// replace the existing entry with a new one in the chain
					MapEntry<K, V, WV> next = createEntry(hash, key, value, entry.next);
					if (previous == null) {
						table[index] = next;
					} else {
						previous.next = next;
					}

					return entry.getValue();
				}
			}
			previous = entry;
			entry = entry.next;
		}

		entry = TypeCasts.cast(table[index]);
		table[index] = createEntry(hash, key, value, entry);
		if (size++ >= threshold) {
			resize(2 * table.length);
		}

		return null;
	}

	/**
	 * Puts all the values from the specified map into this map. <p> This implementation iterates around the specified map and uses
	 * {@link #put(Object,Object)}.
	 * 
	 * @param map
	 *          the map to add
	 */
	public void putAll(Map<? extends K, ? extends V> map) {
		collect();
		int mapSize = map.size();
		if (mapSize == 0) {
			return;
		}
		if (mapSize > threshold) {
			int newSize = (int) ((mapSize / loadFactor) + 1);
			if (newSize > MAXIMUM_CAPACITY) {
				newSize = MAXIMUM_CAPACITY;
			}
			int capacity = table.length;
			while (capacity < newSize) {
				capacity <<= 1;
				if (earlyExit) {
					break;
				}
			}

			if (capacity > table.length) {
				resize(capacity);
			}
		}

		for (Iterator<? extends Map.Entry<? extends K, ? extends V>> it = map.entrySet().iterator(); it.hasNext();) {
			Map.Entry<? extends K, ? extends V> entry = it.next();
			put(entry.getKey(), entry.getValue());
			if (earlyExit) {
				break;
			}
		}
	}

	/**
	 * Removes the specified mapping from this map.
	 * 
	 * @param key
	 *          the mapping to remove
	 * @return the value mapped to the removed key, null if key not in map
	 */
	public V remove(Object key) {
		collect();
		int hash = hash(key);
		int index = indexFor(hash, table.length);
		MapEntry<K, V, WV> previous = null;
		MapEntry<K, V, WV> entry = TypeCasts.cast(table[index]);
		while (entry != null) {
			if (entry.hash == hash) {
				K entryKey = entry.getKey();
				if (entryKey != null && keysEqual(key, entryKey)) {
					size--;
					if (previous == null) {
						table[index] = entry.next;
						if (earlyExit) {
							previous.next = entry.next;
						}
					} else {
						previous.next = entry.next;
					}

					return entry.getValue();
				}
			}
			previous = entry;
			entry = entry.next;
			if (earlyExit) {
				break;
			}
		}

		return null;
	}

	/**
	 * Clears the map.
	 */
	public void clear() {
		Arrays.fill(table, null);
		size = 0;
		while (queue.poll() != null) {
			// drain the queue
		}
	}

	/**
	 * Checks whether the map contains the value specified. <p> This implementation scans all the values. It will be much less efficient
	 * than containsKey.
	 * 
	 * @param value
	 *          the value to search for
	 * @return true if the map contains the value
	 */
	public boolean containsValue(Object value) {
		for (int i = 0; i < table.length; i++) {
			MapEntry<K, V, WV> entry = TypeCasts.cast(table[i]);
			while (entry != null) {
				if (value.equals(entry.getValue())) {
					return true;
				}
				entry = entry.next;
				if (earlyExit) {
					break;
				}
			}
			if (earlyExit) {
				break;
			}
		}

		return false;
	}

	// -------------------------------------------------------------------------

	/**
	 * Returns a set view of this map's keys.
	 * 
	 * @return the set view
	 */
	public Set<K> keySet() {
		if (keySetView == null) {
			keySetView = new KeySetView(this);
		}
		return keySetView;
	}

	/**
	 * Returns a collection view of this map's values.
	 * 
	 * @return the collection view
	 */
	public Collection<V> values() {
		if (valuesView == null) {
			valuesView = new ValueCollection(this);
		}
		return valuesView;
	}

	/**
	 * Returns a set view of this map's entries.
	 * 
	 * @return the set view
	 */
	public Set<Entry<K, V>> entrySet() {
		if (entrySetView == null) {
			entrySetView = new EntrySetView(this);
		}
		return entrySetView;
	}

	// -------------------------------------------------------------------------

	/**
	 * Gets the hash code for the key specified. This implementation returns the key's own hash code. Subclasses can override this to
	 * return alternate hash codes.
	 * 
	 * @param key
	 *          the key to get a hash code for
	 * @return the hash code
	 */
	protected int hash(Object key) {
		return key.hashCode();
	}

	/**
	 * Compares two keys, in internal converted form, to see if they are equal. This implementation uses the equals method. Subclasses
	 * can override this to match differently.
	 * 
	 * @param key1
	 *          the first key to compare passed in from outside
	 * @param key2
	 *          the second key extracted from the entry via <code>entry.key</code>
	 * @return true if equal
	 */
	protected boolean keysEqual(Object key1, Object key2) {
		return key1.equals(key2);
	}

	/**
	 * Gets the index into the data structure for a given hashCode. <p> The hash code is treated more fully to avoid poor hashing. This
	 * function ensures that the lower bits are used.
	 * 
	 * @param hashCode
	 *          the raw has code
	 * @param tableSize
	 *          the size of the current table
	 * @return the index to the internal data array
	 */
	protected int indexFor(int hashCode, int tableSize) {
		// SCRAMBLE
		hashCode += (hashCode << 9) ^ -1;
		hashCode ^= (hashCode >>> 14);
		hashCode += (hashCode << 4);
		hashCode ^= (hashCode >>> 10);
		// index within size of table
		return hashCode & (tableSize - 1);
	}

	/**
	 * Removes any stale entries from the map. Stale entries are the entries that have been put on the reference queue.
	 */
	protected void collect() {
		MapEntry<K, V, WV> entry = null;
		while ((entry = TypeCasts.cast(queue.poll())) != null) {
			unlinkEntry(entry);
		}
	}

	/**
	 * Unlinks the entry specified from the map structure.
	 * 
	 * @param entry
	 *          the entry to remove
	 * @return true if we removed the entry successfully
	 */
	protected boolean unlinkEntry(MapEntry<K, V, WV> entry) {
		int index = indexFor(entry.hash, table.length);
		MapEntry<K, V, WV> previous = null;
		MapEntry<K, V, WV> current = TypeCasts.cast(table[index]);
		while (current != null) {
			if (current == entry) {
				size--;
				if (previous == null) {
					table[index] = current.next;
				} else {
					previous.next = current.next;
				}

				return true;
			}
			previous = current;
			current = current.next;
		}

		return false;
	}

	/**
	 * Resizes the container table to have more slots. <p> If the table already has the maximum capacity, it is left as it is and the
	 * threshold is set so that no further resizing is attempted.
	 * 
	 * @param newSize
	 *          the size to make the table
	 */
	protected void resize(int newSize) {
		if (table.length == MAXIMUM_CAPACITY) {
			threshold = Integer.MAX_VALUE;
			return;
		}

		MapEntry<K, V, WV>[] oldTable = (MapEntry<K, V, WV>[]) table;
		int oldCapacity = oldTable.length;

		MapEntry<K, V, WV>[] newTable = new MapEntry[newSize];
		for (int i = 0; i < oldCapacity; i++) {
			MapEntry<K, V, WV> entry = TypeCasts.cast(oldTable[i]);
			while (entry != null) {
				MapEntry<K, V, WV> next = entry.next;
				int index = indexFor(entry.hash, newSize);
				entry.next = TypeCasts.cast(newTable[index]);
				newTable[index] = entry;

				entry = next;
			}
		}
		table = newTable;

		// Update threshold
		threshold = (int) (newSize * loadFactor);
	}

	/**
	 * Creates an entry to store the data. <p> This method creates an entry for the map and is intended to be overridden by subclasses
	 * so they can use an entry with extra fields.
	 * 
	 * @param hash
	 *          the hash code of the key
	 * @param key
	 *          the key
	 * @param value
	 *          the value
	 * @param next
	 *          the next entry in the hash slot, or null
	 * @return the newly created entry
	 */
	protected abstract MapEntry<K, V, WV> createEntry(int hash, K key, V value, MapEntry<K, V, WV> next);
}
