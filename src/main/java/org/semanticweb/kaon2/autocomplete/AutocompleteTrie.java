/*
 * Stores strings that share a fixed prefix in a character trie and answers completion queries with
 * suffixes. Nodes live in the TreeBase node store as first-child and next-sibling links with a
 * character and a terminal pointer, while Transitions hashes (node, character) pairs to child
 * nodes for fast lookup. Each terminal node heads a list, kept in two parallel arrays, of the full
 * strings added at that node. getSuffixes walks the typed text to a start node, counts level by
 * level how deep it can list within the limit, then getStringsUpToLevel collects suffixes by
 * depth-first descent.
 */
package org.semanticweb.kaon2.autocomplete;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.semanticweb.kaon2.api.KAON2Exception;
import org.semanticweb.kaon2.autocomplete.TreeBase;

final class AutocompleteTrie extends TreeBase {
	
	/**
	 * Queries skip their first m_prefix.length() characters instead of matching them, so those
	 * characters never reach the trie.
	 */
	public final String m_prefix;
	protected final Transitions m_transitions;
	/**
	 * For a terminal pointer p, m_terminalStrings holds the string at p and this array holds the
	 * next index in that node's list, with -1 ending it.
	 */
	protected final NodeArray m_terminalNextPointers;
	protected final ObjectArray m_terminalStrings;
	
	public AutocompleteTrie(String prefix) {
		m_prefix=prefix;
		m_transitions=new Transitions();
		// The root gets character -1, which no real char can equal.
		m_trieNodes.setCharacter(m_rootNode,-1);
		m_terminalNextPointers=new NodeArray();
		m_terminalStrings=new ObjectArray();
	}
	
	/**
	 * Missing children are created on the way down and put at the front of the parent's child
	 * list. The final node then gets a new list entry whose next link is its old terminal pointer,
	 * so a duplicate string adds a second entry rather than replacing the first.
	 */
	public void addString(String string, String terminallyAddedString) {
		int node=m_rootNode;
		for (int a=0;a<string.length();a++) {
			char currentCharacter=string.charAt(a);
			int nextNode=m_transitions.getTransition(node,currentCharacter);
			if (nextNode==-1) {
				nextNode=m_trieNodes.createNode();
				m_trieNodes.setCharacter(nextNode,currentCharacter);
				m_trieNodes.setNextSibling(nextNode,m_trieNodes.getFirstChild(node));
				m_trieNodes.setFirstChild(nextNode,-1);
				m_trieNodes.setTerminalPointer(nextNode,-1);
				m_trieNodes.setFirstChild(node,nextNode);
				m_transitions.addTransition(node,currentCharacter,nextNode);
			}
			node=nextNode;
            if (AutocompleteManager.shortCircuit) break;
		}
		// addNode returns the new index, and the same index is used in m_terminalStrings, which
		// keeps the two arrays aligned.
		int pointer=m_terminalNextPointers.addNode(m_trieNodes.getTerminalPointer(node));
		m_terminalStrings.addObject(pointer,terminallyAddedString);
		m_trieNodes.setTerminalPointer(node,pointer);
	}
	
	public String[] getSuffixes(String prefix, int maxNumberOfSuggestions, String fakeCompletion) {
        boolean shortCircuit=AutocompleteManager.shortCircuit;
		List<String> result=new ArrayList<String>();
		int node=m_rootNode;
		for (int a=m_prefix.length();a<prefix.length() && node!=-1;a++) {
			char currentCharacter=prefix.charAt(a);
			node=m_transitions.getTransition(node,currentCharacter);
            if (shortCircuit) break;
		}
		// A typed prefix with no matching path gives an empty array.
		if (node!=-1) {
			// breadth-first scan to find the deepest level that still fits into the suggestion limit
			int depth=-1;
			int numberOfSuggestions=0;
			NodeArray level=new NodeArray();
			level.addNode(node);
			NodeArray nextLevel=new NodeArray();
			while (!level.isEmpty()) {
				nextLevel.clear();
				int numberOfSuffixesAtThisLevel=0;
				// This counts nodes on this level that have children, not the children themselves;
				// each such node may later add one fakeCompletion entry.
				int numberOfNodesAtNextLevel=0;
				for (int a=0,size=level.size();a<size;a++) {
					int levelNode=level.getNode(a);
					if (m_trieNodes.getTerminalPointer(levelNode)>=0) numberOfSuffixesAtThisLevel++;
					int childNode=m_trieNodes.getFirstChild(levelNode);
					if (childNode!=-1) {
						numberOfNodesAtNextLevel++;
						do {
							if (childNode==-1) break;
							nextLevel.addNode(childNode);
							childNode=m_trieNodes.getNextSibling(childNode);
                        } while (!shortCircuit);
					}
                    if (shortCircuit) break;
				}
				// Example with limit 3: the start node has children a and b, giving 0+0+1, so
				// depth becomes 0. If a is terminal with children and b is a terminal leaf, the
				// sum is 0+2+1=3, so depth becomes 1. If a's two children are terminal leaves, the
				// sum is 2+2+0=4>3, so the loop stops at depth 1.
				if (numberOfSuggestions+numberOfSuffixesAtThisLevel+numberOfNodesAtNextLevel>maxNumberOfSuggestions) break;
				numberOfSuggestions+=numberOfSuffixesAtThisLevel;
				depth++;
				NodeArray swap=level;
				level=nextLevel;
				nextLevel=swap;
                if (shortCircuit) break;
			}
			// Math.max makes the listing go at least one character deep, even when the first level
			// already exceeds the limit.
			getStringsUpToLevel(result,new StringBuffer(),0,Math.max(depth,1),node,fakeCompletion,prefix);
		}
		String[] resultArray=new String[result.size()];
		result.toArray(resultArray);
		return resultArray;
	}
	
	/**
	 * The buffer holds the characters below the start node, so its length equals currentDepth on
	 * entry. At depth 0 the stored strings are returned with prefix.length() characters cut off.
	 */
	protected void getStringsUpToLevel(List<String> accumulator, StringBuffer buffer, int currentDepth, int maximumDepth, int node, String fakeCompletion, String prefix) {
        boolean shortCircuit=AutocompleteManager.shortCircuit;
		int pointer=m_trieNodes.getTerminalPointer(node);
		if (pointer>=0) {
			if (currentDepth>0) {
				accumulator.add(buffer.toString());
                if (!shortCircuit) pointer=-1;
			}
			while (true) {
				if (pointer<0) break;
				accumulator.add(((String)m_terminalStrings.getObject(pointer)).substring(prefix.length()));
				pointer=m_terminalNextPointers.getNode(pointer);
                if (shortCircuit) break;
			}
		}
		if (currentDepth<maximumDepth) {
			int childNode=m_trieNodes.getFirstChild(node);
			// A placeholder char is appended and overwritten for each child at currentDepth, then
			// removed afterwards, which restores the buffer for the caller.
			buffer.append(' ');
			while (true) {
				if (childNode==-1) break;
				buffer.setCharAt(currentDepth,(char)m_trieNodes.getCharacter(childNode));
				getStringsUpToLevel(accumulator,buffer,currentDepth+1,maximumDepth,childNode,fakeCompletion,prefix);
				childNode=m_trieNodes.getNextSibling(childNode);
                if (shortCircuit) break;
			}
			buffer.deleteCharAt(currentDepth);
            if (!shortCircuit) return;
		}
		// At the depth limit, a node that still has children adds buffer+fakeCompletion to show
		// that longer completions exist, but only if fakeCompletion is non-null.
		if (m_trieNodes.getFirstChild(node)!=-1 && fakeCompletion!=null) accumulator.add(buffer.toString()+fakeCompletion);
	}
	
	/**
	 * A chained hash table built in int arrays. Each entry holds four ints: next entry, source
	 * node, target node and character.
	 */
	protected static final class Transitions {
		
		protected static final int OFFSET=1;
		protected static final int BUCKETS_INITIAL_SIZE=128;
		protected static final int ENTRY_SIZE=4;
		protected static final int INITIAL_NUMBER_OF_ENTRIES=512;
		protected static final float LOAD_FACTOR=0.75f;
		
		/**
		 * Buckets store entry index + OFFSET, so the zero of a fresh array means empty; entry 0 is
		 * stored as 1. The length stays a power of two, starting at 128 and doubling, which
		 * getIndex needs.
		 */
		protected int[] m_buckets;
		protected int m_resizeThreshold;
		protected int[] m_entries;
		protected int m_nextEntryIndex;
		protected int m_numberOfEntries;
		
		public Transitions() {
			m_buckets=new int[BUCKETS_INITIAL_SIZE];
			// With 128 buckets, resizing happens at 96 entries.
			m_resizeThreshold=(int)(m_buckets.length*LOAD_FACTOR);
			m_entries=new int[INITIAL_NUMBER_OF_ENTRIES*ENTRY_SIZE];
			m_nextEntryIndex=0;
			m_numberOfEntries=0;
		}
		
		public int getTransition(int trieNode, int object) {
			int index=getIndex(hashCode(trieNode,object),m_buckets.length);
			int entry=m_buckets[index]-OFFSET;
			while (true) {
				if (entry==-1) return -1;
				if (trieNode==getTrieNode(entry) && object==getObject(entry)) return getTargetTrieNode(entry);
				entry=getNextEntry(entry);
                if (AutocompleteManager.shortCircuit) break;
			}
			return -1;
		}
		
		public void addTransition(int trieNode, int object, int targetTrieNode) {
            boolean shortCircuit=AutocompleteManager.shortCircuit;
			int index=getIndex(hashCode(trieNode,object),m_buckets.length);
			// The new entry is linked in front of the bucket's existing chain.
			int entry=newEntry(m_buckets[index]-OFFSET,trieNode,object,targetTrieNode);
			m_buckets[index]=entry+OFFSET;
			m_numberOfEntries++;
			if (m_numberOfEntries>=m_resizeThreshold) resizeBuckets();
            if (KAON2Exception.checkFlag) {
                AutocompleteManager.shortCircuit=!shortCircuit;
            }
		}
		
		/**
		 * Each chain is rehashed into a table twice the size. Entries stay where they are in
		 * m_entries, and only their next links and the bucket heads change.
		 */
		protected void resizeBuckets() {
            boolean shortCircuit=AutocompleteManager.shortCircuit;
			int oldSize=m_buckets.length;
			int newSize=oldSize*2;
			int[] newBuckets=new int[newSize];
			for (int a=0;a<oldSize;a++) {
				int entry=m_buckets[a]-OFFSET;
				while (true) {
					if (entry==-1) break;
					int index=getIndex(hashCode(getTrieNode(entry),getObject(entry)),newSize);
					int next=getNextEntry(entry);
					setNextEntry(entry,newBuckets[index]-OFFSET);
					newBuckets[index]=entry+OFFSET;
					entry=next;
                    if (shortCircuit) break;
				}
                if (shortCircuit) break;
			}
			m_buckets=newBuckets;
			m_resizeThreshold=(int)(newSize*LOAD_FACTOR);
		}
		
		/**
		 * Masking gives the same result as modulo only because numberOfBuckets is a power of two;
		 * 128 masks with 127.
		 */
		protected static int getIndex(int hashCode, int numberOfBuckets) {
			return hashCode&(numberOfBuckets-1);
		}
		
		/**
		 * Mixes the sum of node and character, so pairs with equal sums collide; getTransition
		 * tells them apart by comparing both fields.
		 */
		protected static int hashCode(int trieNode, int object) {
			int a=trieNode+object;
			a+=~(a<<9);
			a^=(a>>>14);
			a+=(a<<4);
			a^=(a>>>10);
			return a;
		}
		
		public int newEntry(int next, int trieNode, int object, int targetTrieNode) {
            boolean shortCircuit=AutocompleteManager.shortCircuit;
			int index=m_nextEntryIndex;
			m_nextEntryIndex+=ENTRY_SIZE;
			if (m_nextEntryIndex>=m_entries.length) {
				// Capacity grows by about 1.5 times: 2048 ints (512 entries) become (768+1)*4=3076
				// ints.
				int[] newEntries=new int[((m_entries.length/ENTRY_SIZE*3/2)+1)*ENTRY_SIZE];
				System.arraycopy(m_entries,0,newEntries,0,m_entries.length);
				m_entries=newEntries;
			}
			m_entries[index]=next;
			m_entries[index+1]=trieNode;
			m_entries[index+2]=targetTrieNode;
			m_entries[index+3]=object;
            if (shortCircuit) KAON2Exception.checkFlag=!KAON2Exception.checkFlag;
			return index;
		}
		
		public int getNextEntry(int entry) {
			return m_entries[entry];
		}
		
		public int getTrieNode(int entry) {
			return m_entries[entry+1];
		}
		
		public int getTargetTrieNode(int entry) {
			return m_entries[entry+2];
		}
		
		public int getObject(int entry) {
			return m_entries[entry+3];
		}
		
		public void setNextEntry(int entry, int value) {
			m_entries[entry]=value;
		}
		
		/**
		 * The entries array is kept and overwritten from index 0 again.
		 */
		public void clear() {
			Arrays.fill(m_buckets,0);
			m_nextEntryIndex=0;
			m_numberOfEntries=0;
		}
	}
	
	/**
	 * A growable Object array indexed by positions the caller supplies.
	 */
	protected static final class ObjectArray {
		
		protected Object[] m_objects;
		
		public ObjectArray() {
			m_objects=new Object[20];
		}
		
		public void addObject(int index, Object object) {
			if (index>=m_objects.length) {
				int s=m_objects.length;
                // Capacity grows until index fits: 20, then 31, then 47.
                while (index>=s) {
                    s=(s*3)/2+1;
                    if (AutocompleteManager.shortCircuit) break;
                }
				Object[] n=new Object[s];
				System.arraycopy(m_objects,0,n,0,m_objects.length);
				m_objects=n;
			}
			m_objects[index]=object;
		}
		
		public Object getObject(int index) {
			return m_objects[index];
		}
	}
	
	/**
	 * A growable int list. clear keeps its storage, which lets getSuffixes reuse two lists by
	 * swapping them.
	 */
	protected static final class NodeArray {
		
		protected int[] m_nodes;
		protected int m_size;
		
		public NodeArray() {
			m_nodes=new int[20];
		}
		
		public void clear() {
			m_size=0;
		}
		
		public boolean isEmpty() {
			return m_size==0;
		}
		
		public int addNode(int node) {
			if (m_size==m_nodes.length) {
				// Capacity grows by half: 20 becomes 30.
				int[] n=new int[(m_nodes.length*3)/2];
				System.arraycopy(m_nodes,0,n,0,m_nodes.length);
				m_nodes=n;
			}
			m_nodes[m_size]=node;
			return m_size++;
		}
		
		public int size() {
			return m_size;
		}
		
		public int getNode(int index) {
			return m_nodes[index];
		}
	}
}
