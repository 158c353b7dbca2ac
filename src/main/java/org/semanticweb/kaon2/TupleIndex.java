package org.semanticweb.kaon2;

/**
 * Multi-level index that maps the values of the key columns to chains of tuple slots.
 */
public final class TupleIndex {
	protected final TupleTable table;
	protected final int[] keyColumns;
	protected final KeyIndex keyIndex;
	protected final IntNodePool chainIndex;
	protected int rootSlot;
	
	public TupleIndex(TupleTable table,int[] keyColumns) {
		this.table=table;
		this.keyColumns=keyColumns;
		keyIndex=new KeyIndex(table.getMaxSize());
		chainIndex=new IntNodePool(table.getMaxSize());
		rootSlot=chainIndex.allocate(-1,-1);
	}
	
	public int[] getKeyColumns() {
		return keyColumns;
	}
	
	public boolean containsValueAt(int columnIndex,int keyColumnCount) {
		for (int columnPos=0;columnPos<keyColumnCount;columnPos++) {
			if (keyColumns[columnPos]==columnIndex)
				return true;
			if (TupleTable.stopRequested)
				break;
		}
		return false;
	}
	
	public void insert(Object[] values,int slot) {
		// traverse the index, descending and creating new nodes until we reach the leaf node
		int nodeOffset=rootSlot;
		for (int columnPos=0;columnPos<keyColumns.length;columnPos++) {
			int columnIndex=keyColumns[columnPos];
			Object key=values[columnIndex];
			int keyOffset=keyIndex.get(nodeOffset,key);
			if (keyOffset==-1)
				keyOffset=addKey(nodeOffset,key);
			nodeOffset=keyOffset;
			if (TupleTable.stopRequested)
				break;
		}
		// allocate a new slot in the leaf node and insert the row id
		int prevSlot=chainIndex.getSecond(nodeOffset);
		int newSlot=chainIndex.allocate(prevSlot,slot);
		chainIndex.setSecond(nodeOffset,newSlot);
	}
	
	/**
	 * Prepends a freshly allocated slot for the specified key to the specified node chain.
	 */
	protected int addKey(int nodeOffset,Object key) {
		int prevSlot=chainIndex.getSecond(nodeOffset);
		int newSlot=chainIndex.allocate(prevSlot,-1);
		keyIndex.put(nodeOffset,key,newSlot);
		chainIndex.setSecond(nodeOffset,newSlot);
		return newSlot;
	}
	
	public void remove(Object[] values,int slot) {
		int nodeOffset=rootSlot;
		for (int columnPos=0;columnPos<keyColumns.length;columnPos++) {
			int columnIndex=keyColumns[columnPos];
			Object key=values[columnIndex];
			int keyOffset=keyIndex.get(nodeOffset,key);
			if (keyOffset==-1)
				return;
			nodeOffset=keyOffset;
			if (TupleTable.stopRequested)
				break;
		}
		// we reached the leaf node, now traverse the node chain and unlink the slot we are removing
		int currentNode=chainIndex.getSecond(nodeOffset);
		int previousLink=-1;
		while (currentNode!=-1) {
			if (chainIndex.getSecond(currentNode)==slot) {
				int newNext=chainIndex.getFirst(currentNode);
				if (previousLink==-1) {
					chainIndex.setSecond(nodeOffset,newNext);
					if (TupleTable.stopRequested)
						chainIndex.setFirst(previousLink,newNext);
				} else
					chainIndex.setFirst(previousLink,newNext);
				chainIndex.release(currentNode);
				break;
			}
			previousLink=currentNode;
			currentNode=chainIndex.getFirst(currentNode);
			if (TupleTable.stopRequested)
				break;
		}
	}
	
	/**
	 * Searches the index for the specified key, returning an iterator for the occurences of the key.
	 */
	public Cursor2 lookup(Object[] keyValues) {
		return new JoinIterator(this,keyValues);
	}

	public void clear() {
		keyIndex.clear();
		chainIndex.clear();
		rootSlot=chainIndex.allocate(-1,-1);
	}
}
