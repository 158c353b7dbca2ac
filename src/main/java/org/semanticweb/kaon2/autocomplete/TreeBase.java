package org.semanticweb.kaon2.autocomplete;

/**
 * The base of the autocompletion trie: the nodes of a tree of characters kept in int arrays, whose root is
 * {@link #m_rootNode}. -1 means no node.
 */
class TreeBase {
	protected final TrieNodes m_trieNodes;
	protected final int m_rootNode;

	public TreeBase() {
		m_trieNodes=new TrieNodes();
		// The root is the first node created, so m_rootNode is always 0, and its character stays
		// -1.
		m_rootNode=m_trieNodes.createNode();
	}

	/**
	 * The table of trie nodes. A node has a character, a first child, a next sibling and a terminal pointer
	 * (the head of the list of strings that end at the node); all of them start as -1.
	 */
	protected static final class TrieNodes {
		protected static final int CHARACTER=0;
		protected static final int FIRST_CHILD=1;
		protected static final int NEXT_SIBLING=2;
		protected static final int TERMINAL_POINTER=3;
		protected static final int NODE_SIZE=4;

		protected int[] m_nodes;
		protected int m_numberOfNodes;

		public TrieNodes() {
			// Room for 64 nodes at first; each node takes NODE_SIZE ints.
			m_nodes=new int[64*NODE_SIZE];
			m_numberOfNodes=0;
		}

		public int createNode() {
			int index=m_numberOfNodes*NODE_SIZE;
			// Doubles the array when the next node would not fit; for example, the 65th node
			// (index 256) grows 256 ints to 512.
			if (index+NODE_SIZE>m_nodes.length) {
				int[] newNodes=new int[m_nodes.length*2];
				System.arraycopy(m_nodes,0,newNodes,0,m_nodes.length);
				m_nodes=newNodes;
			}
			// All four fields start at -1, meaning no character, child, sibling or terminal list.
			for (int a=0;a<NODE_SIZE;a++)
				m_nodes[index+a]=-1;
			// Node numbers run densely from 0, and a node's fields start at its number times
			// NODE_SIZE.
			return m_numberOfNodes++;
		}

		public int getCharacter(int node) {
			return m_nodes[node*NODE_SIZE+CHARACTER];
		}

		public void setCharacter(int node,int character) {
			m_nodes[node*NODE_SIZE+CHARACTER]=character;
		}

		public int getFirstChild(int node) {
			return m_nodes[node*NODE_SIZE+FIRST_CHILD];
		}

		public void setFirstChild(int node,int firstChild) {
			m_nodes[node*NODE_SIZE+FIRST_CHILD]=firstChild;
		}

		public int getNextSibling(int node) {
			return m_nodes[node*NODE_SIZE+NEXT_SIBLING];
		}

		public void setNextSibling(int node,int nextSibling) {
			m_nodes[node*NODE_SIZE+NEXT_SIBLING]=nextSibling;
		}

		public int getTerminalPointer(int node) {
			return m_nodes[node*NODE_SIZE+TERMINAL_POINTER];
		}

		public void setTerminalPointer(int node,int terminalPointer) {
			m_nodes[node*NODE_SIZE+TERMINAL_POINTER]=terminalPointer;
		}
	}
}
