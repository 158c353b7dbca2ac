/*
 * Maps int keys, kept ascending in a parallel array, to predicate types. Adding a key that is
 * already present joins the old and new types through PredicateTypeJoin.TABLE rather than
 * replacing the old one. addValue finds the key's place by a linear scan, while addAll merges a
 * whole sorted set with the DEFAULT type in one forward pass.
 */
package org.semanticweb.kaon2;

public final class SortedTypeMap {

	protected int[] keys;
	protected PredicateType[] values;
	protected int size;
	
	public SortedTypeMap() {
		keys=new int[10];
		values=new PredicateType[10];
	}

	/**
	 * Cloning both arrays lets the copy and the original change independently.
	 */
	public SortedTypeMap(final SortedTypeMap other) {
		keys=other.keys.clone();
		values=other.values.clone();
		size=other.size;
	}
	
	public int getSize() {
		return size;
	}

	public int getKey(final int index) {
		return keys[index];
	}

	public PredicateType getValue(final int index) {
		return values[index];
	}
	
	protected void insertAt(final int index, final int key, PredicateType value) {
		// Full arrays grow by half plus one; for example, 10 slots become 16.
		if (keys.length==size) {
			final int[] kz=keys;
			final PredicateType[] vz=values;
			final int l=keys.length;
			keys=new int[l*3/2+1];
			values=new PredicateType[l*3/2+1];
			System.arraycopy(kz,0,keys,0,l);
			System.arraycopy(vz,0,values,0,l);
		}
		if (index!=size) {
			System.arraycopy(keys, index,keys,index+1,size-index);
			System.arraycopy(values, index,values,index+1,size-index);
		}
	 	keys[index]=key;
		values[index]=value;
		size++;
	}

	/**
	 * index must be below size, since the tail after it shifts left by one.
	 */
	protected void removeAt(final int index) {
		System.arraycopy(keys, index+1,keys,index,size-index-1);
		System.arraycopy(values, index+1,values,index,size-index-1);
		size--;
	}
	
	public void addValue(final int key,final PredicateType type) {
		for (int i=0;i<size;i++) {
			if (key==keys[i]) { // check whether predicate type was already available
				values[i]=PredicateTypeJoin.TABLE[values[i].ordinal()][type.ordinal()];
				return;
			} else if (key<keys[i]) { // predicate of 'key' was not found => insert key
				insertAt(i,key,type);
				return;
			}
		}
		// reaching the end? => append
		insertAt(size,key,type);
	}
	
	public void addAll(final SortedIntSet types) {
		int i=0; 
		// One forward pass is correct only if types.elements is ascending without repeats, because
		// i moves past each key as soon as it is handled.
		for (int j=0;j<types.size;j++) {
			final int key=types.elements[j];
			while (i<size && keys[i]<key) i++;
			if (i==size || keys[i]>key) {
				insertAt(i,key,PredicateType.DEFAULT);
			} else {
				values[i]=PredicateTypeJoin.TABLE[values[i].ordinal()][PredicateType.DEFAULT.ordinal()];
			}
			i++;
		}
	}
}
