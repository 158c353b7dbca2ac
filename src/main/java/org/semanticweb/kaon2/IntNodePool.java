/*
 * Stores pairs of ints as nodes in one flat array, where a node's handle is the offset of its
 * first slot. Released nodes are recycled through a free list that runs through their first slots.
 */
package org.semanticweb.kaon2;

public final class IntNodePool {

	final protected static int SLOT_WIDTH=2;

	protected int[] slots;
	protected int freeHead;
	
	public IntNodePool(final int capacity) {
		slots=new int[capacity*SLOT_WIDTH];
		freeHead=0;
		slots[freeHead]=-1;
	}
	
	public int allocate(final int first,final int second) {
		final int node=freeHead;
		// A -1 at freeHead marks untouched space, so the next offset is taken and the array grows
		// by half when full; for example, 4 slots become (2*3/2+1)*2=8.
		if (slots[freeHead]==-1) {
			freeHead+=SLOT_WIDTH;
			if (freeHead>=slots.length) {
				final int[] s=slots;
				slots=new int[(s.length/SLOT_WIDTH*3/2+1)*SLOT_WIDTH];
				System.arraycopy(s,0,slots,0,s.length);
			}
			slots[freeHead]=-1;
		} else freeHead=slots[freeHead];
		setFirst(node,first);
		setSecond(node,second);
		return node;
	}

	public void setFirst(final int node,final int first) {
		slots[node]=first;
	}

	public void setSecond(final int node,final int second) {
		slots[node+1]=second;
	}
	
	public int getFirst(final int node) {return slots[node];}
	public int getSecond(final int node) {return slots[node+1];}
	
	public void release(final int node) {
		slots[node]=freeHead;
		freeHead=node;
	}
	
	public void clear() {
		freeHead=0;
		slots[freeHead]=-1;
	}
}
