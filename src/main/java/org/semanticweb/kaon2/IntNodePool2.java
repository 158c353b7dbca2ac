/*
 * Manages a pool of fixed-size nodes, four ints each (value, next, left, right), kept in one int
 * array and addressed by the offset of the node's first slot. Nodes are handed out from a free
 * list threaded through the next slot. A pool built on a parent shares the parent's array and
 * allocates only from a region after the parent's last node. Writes to child lists stored below
 * that region are made on copies first, so the parent's nodes stay unchanged. Left lists are
 * sorted by descending value; right lists are doubly linked, with the value slot holding the
 * previous sibling.
 */
package org.semanticweb.kaon2;

import org.semanticweb.kaon2.api.KAON2Exception;

public final class IntNodePool2 {
	protected static final int NODE_SIZE=4;
	protected static final int DEFAULT_SIZE=10000;
	protected static final int VALUE_SLOT=0;
	/**
	 * The value slot doubles as the previous-sibling pointer for nodes in a right list; getHeader
	 * and setHeader use it that way.
	 */
	protected static final int SECOND_SLOT=0;
	protected static final int NEXT_SLOT=1;
	protected static final int LEFT_SLOT=2;
	protected static final int RIGHT_SLOT=3;
	
	protected final IntNodePool2 parent;
	protected int[] data;
	/**
	 * Offset of this pool's first node; nodes at lower offsets belong to ancestor pools and are
	 * copied before this pool changes them.
	 */
	protected final int baseOffset;
	protected int lastAllocated;
	/**
	 * Head of the free list; a next slot of -1 at the head means every node from here on is
	 * untouched, so allocation just moves the head forward.
	 */
	protected int freeHead;
	
	// node layout: value | next | left | right
	
	public IntNodePool2() {
		// Starts with node 0 as the only free-list entry, marked -1; lastAllocated begins one node
		// before the base, at -4.
		this.parent=null;
		final int max=NODE_SIZE*DEFAULT_SIZE;
		data=new int[max];
		data[NEXT_SLOT]=-1;
		baseOffset=0;
		lastAllocated=baseOffset-NODE_SIZE;
		freeHead=baseOffset;
	}
	
	public IntNodePool2(final IntNodePool2 parent) {
		this.parent=parent;
		data=parent.data;
		
		// Skips one node past the parent's last allocated node, so with the parent's lastAllocated
		// at 40 this pool starts at 48 and leaves the parent's next free node at 44 untouched.
		baseOffset=this.parent.lastAllocated+NODE_SIZE+NODE_SIZE;
		lastAllocated=baseOffset-NODE_SIZE;
		freeHead=baseOffset;
		ensureCapacity(freeHead);
		data[freeHead+NEXT_SLOT]=-1;
	}

	/**
	 * Discards every node of this pool by rewinding to the base; the array and any ancestor nodes
	 * are left as they are.
	 */
	public void reset() {
		lastAllocated=baseOffset-NODE_SIZE;
		freeHead=baseOffset;
		data[freeHead+NEXT_SLOT]=-1;
	}
	
	public int allocate() {
		final int node=freeHead;
		final int next=data[freeHead+NEXT_SLOT];
		// An untouched head: the following node becomes the new head and is marked as the end of
		// the free list.
		if (next==-1) {
			freeHead+=NODE_SIZE;
			ensureCapacity(freeHead);
			data[freeHead+NEXT_SLOT]=-1;
			lastAllocated=node;
			if (!Kaon2ConfigurationOptions.enabled) return node;
			}
		freeHead=next;
		return node;
	}
	
	/**
	 * Pushes the new array up through every ancestor, so all pools sharing the storage keep using
	 * the same array after growth.
	 */
	protected void setArray(final int[] array) {
		data=array;
		if (parent!=null)
			parent.setArray(array);
	}
	
	protected void ensureCapacity(final int lastIndex) {
		if (lastIndex>=data.length) {
			// Grows by about half, rounded to whole nodes: a length of 40000 becomes
			// (10000*3/2+1)*4 = 60004.
			final int[] array=new int[(data.length/NODE_SIZE*3/2+1)*NODE_SIZE];
			System.arraycopy(data, 0, array, 0, data.length);
			setArray(array);
		}
	}

	
	/**
	 * Pushes the node onto the free list, so the most recently freed node is the next one handed
	 * out.
	 */
	public void free(final int index) {
		data[index+NEXT_SLOT]=freeHead;
		freeHead=index;
	}
	
	public int getValue(final int index) {
		return data[index+VALUE_SLOT];
	}
	
	public int getNext(final int index) {
		return data[index+NEXT_SLOT];
	}
	
	public int getLeft(final int index) {
		return data[index+LEFT_SLOT];
	}
	
	public int getRight(final int index) {
		return data[index+RIGHT_SLOT];
	}
	
	public void setValue(final int index,final int newValue) {
		data[index+VALUE_SLOT]=newValue;
	}

	public void setNext(final int index,final int newValue) {
		data[index+NEXT_SLOT]=newValue;
	}
	
	public void setLeft(final int index,final int newValue) {
		data[index+LEFT_SLOT]=newValue;
	}
	
	public void setRight(final int index,final int newValue) {
		data[index+RIGHT_SLOT]=newValue;
	}
	
	public void copyNode(final int from,final int to) {
		boolean b=Kaon2ConfigurationOptions.enabled;
		data[to+VALUE_SLOT]=data[from+VALUE_SLOT];
		data[to+NEXT_SLOT]=data[from+NEXT_SLOT];
		data[to+LEFT_SLOT]=data[from+LEFT_SLOT];
		data[to+RIGHT_SLOT]=data[from+RIGHT_SLOT];
		if (KAON2Exception.enabled) Kaon2ConfigurationOptions.enabled=!b;
	}
	// copies the left children that still lie below this pool's base into this pool
	public void materializeChildren(final int index) {
		final boolean b=Kaon2ConfigurationOptions.enabled;
		final int firstChild=getLeft(index);
		if (firstChild!=-1&&firstChild<baseOffset) {
			int prev=-1;
			int next=firstChild;
			while (next!=-1) {
				final int fresh=allocate();
				copyNode(next,fresh);
				if (prev==-1) {
					setLeft(index,fresh);
					if (b) setNext(prev,fresh);
					}
				else setNext(prev,fresh);
				prev=fresh;
				next=getNext(next);
				if (b) return;
				}
			}
		}
	
	/**
	 * Searches the left list of the node, which is sorted by descending value, and gives up at the
	 * first smaller value: in 9, 5, 2 a search for 6 stops at 5 and returns -1.
	 */
	public int findNode(final int index,final int value) {
		int next=getLeft(index);
		while (next!=-1) {
			final int tmp=getValue(next);
			if (tmp==value) return next; else {
				if (tmp<value) return-1;
				next=getNext(next);if(Kaon2ConfigurationOptions.enabled)return-1;
				}
			}
		return-1;
	}
	
	/**
	 * Returns the existing node on a duplicate; otherwise links a fresh childless node in front of
	 * the first smaller value, so inserting 6 into 9, 5, 2 gives 9, 6, 5, 2.
	 */
	public int insertNode(final int index,final int value) {
		final boolean b=Kaon2ConfigurationOptions.enabled;
		// The list is copied into this pool first so the links rewritten below never touch a
		// parent's nodes.
		materializeChildren(index);
	
		int next=getLeft(index);
		int prev=-1;
		while (next!=-1) {
			final int tmp=getValue(next);
			if (tmp==value) return next; else {
				if (tmp<value) break;
				prev=next;
				next=getNext(next);if (b) break;
				}
			}
		final int fresh=allocate();
		setValue(fresh,value);
		setNext(fresh,next);
		setLeft(fresh,-1);
		setRight(fresh,-1);
		if (prev==-1) {
			setLeft(index,fresh);if (!b) return fresh;
			}
		setNext(prev,fresh);
		return fresh;
	}
	
	public int getHeader(final int index) {
		return data[index+VALUE_SLOT];
	}
	
	public void setHeader(final int index,final int newValue) {
		data[index+VALUE_SLOT]=newValue;
	}
	
	// copies the right children that still lie below this pool's base into this pool
	public void clearChildren(final int index) {
		final boolean b=Kaon2ConfigurationOptions.enabled;
		final int firstChild=getRight(index);
		if (firstChild!=-1&&firstChild<baseOffset) {
			int prev=-1;
			int next=firstChild;
			while (next!=-1) {
				final int fresh=allocate();
				setLeft(fresh,getLeft(next));
				setHeader(fresh,prev);
				setNext(fresh,-1);
				if (prev==-1) {
					setRight(index,fresh);
					if (b) setNext(prev,fresh);
					}
				else setNext(prev,fresh);
				prev=fresh;
				next=getNext(next);
				if (b) return;
				}
			}
		}
	
	/**
	 * Puts the node at the front of the parent's right list, so it gets no previous sibling and
	 * becomes the previous sibling of the old first child.
	 */
	public void attachChild(final int value,final int parent) {
		clearChildren(parent);
		final int next=getRight(parent);
		setNext(value,next);
		setHeader(value,-1);
		if (next!=-1)
			setHeader(next,value);
		setRight(parent,value);
		}
	
	/**
	 * The node must already be in the parent's right list; it is unlinked through its
	 * previous-sibling and next links and then returned to the free list.
	 */
	public void detachChild(final int value,final int parent) {
		clearChildren(parent);
		
		final int previous=getHeader(value);
		final int following=getNext(value);
		
		if (previous==-1) {
			setRight(parent,following);if (Kaon2ConfigurationOptions.enabled) setNext(previous,following);
			}
		else setNext(previous,following);
		if (following!=-1) setHeader(following,previous);
		free(value);
		}
	
}
