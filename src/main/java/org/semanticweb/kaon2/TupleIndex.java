package org.semanticweb.kaon2;

/**
 * Multi-level index that maps the values of the key columns to chains of tuple slots.
 */
public class TupleIndex implements TupleHandler {
	protected final TupleStore table;
	protected final int[] keyColumns;
	protected final KeyIndex keyIndex;
	protected final IntNodePool chainIndex;
	protected int rootSlot;
	/** Set if the index owns its table: the table is filled through {@link #add(Object[],boolean[])}. */
	protected final boolean ownsTable;
	
	public TupleIndex(TupleStore table,int[] keyColumns) {
		this(table,keyColumns,false);
	}
	
	/**
	 * Creates an index over all columns of the table, which makes the table a set of tuples filled through
	 * {@link #add(Object[],boolean[])}.
	 */
	public TupleIndex(TupleStore table) {
		this(table,allColumns(table.getArity()),true);
	}
	
	protected TupleIndex(TupleStore table,int[] keyColumns,boolean ownsTable) {
		this.table=table;
		this.keyColumns=keyColumns;
		this.ownsTable=ownsTable;
		keyIndex=new KeyIndex(table.getCapacity());
		chainIndex=new IntNodePool(table.getCapacity());
		rootSlot=chainIndex.allocate(-1,-1);
	}
	
	protected static int[] allColumns(int arity) {
		int[] columns=new int[arity];
		for (int column=0;column<arity;column++)
			columns[column]=column;
		return columns;
	}
	
	public TupleStore getTable() {
		return table;
	}
	
	/**
	 * Finds the row holding the key values of the tuple; if there is none, the tuple is added to the table.
	 * 
	 * @param found if not null, found[0] tells whether the row existed
	 * @return the row of the tuple
	 */
	public int add(Object[] values,boolean[] found) {
		int row=find(values);
		if (found!=null)
			found[0]=(row!=-1);
		if (row==-1) {
			row=table.insert(values);
			insert(values,row);
		}
		return row;
	}
	
	/**
	 * @return a row that is not erased and holds the key values of the tuple, or -1
	 */
	public int find(Object[] values) {
		int nodeOffset=rootSlot;
		for (int columnPos=0;columnPos<keyColumns.length;columnPos++) {
			nodeOffset=keyIndex.get(nodeOffset,values[keyColumns[columnPos]]);
			if (nodeOffset==-1)
				return -1;
		}
		for (int node=chainIndex.getSecond(nodeOffset);node!=-1;node=chainIndex.getFirst(node)) {
			int row=chainIndex.getSecond(node);
			if (!table.isErased(row))
				return row;
		}
		return -1;
	}
	
	public int[] getKeyColumns() {
		return keyColumns;
	}
	
	public boolean containsValueAt(int columnIndex,int keyColumnCount) {
		for (int columnPos=0;columnPos<keyColumnCount;columnPos++) {
			if (keyColumns[columnPos]==columnIndex)
				return true;
			if (TupleStore.stopRequested)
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
			if (TupleStore.stopRequested)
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
	
	public void tupleAdded(Object[] tuple,int row) {
		insert(tuple,row);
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
			if (TupleStore.stopRequested)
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
					if (TupleStore.stopRequested)
						chainIndex.setFirst(previousLink,newNext);
				} else
					chainIndex.setFirst(previousLink,newNext);
				chainIndex.release(currentNode);
				break;
			}
			previousLink=currentNode;
			currentNode=chainIndex.getFirst(currentNode);
			if (TupleStore.stopRequested)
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
		if (ownsTable)
			table.clear();
		keyIndex.clear();
		chainIndex.clear();
		rootSlot=chainIndex.allocate(-1,-1);
	}
}
