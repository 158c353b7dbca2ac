package org.semanticweb.kaon2;

/**
 * The base of the tries of the saturation: a tree of int-labelled nodes kept in one table, whose root is
 * {@link #root}. Each node keeps its children in descending order of their labels and a list of leaves,
 * each leaf holding an int (an index into the values that the subclass stores).
 */
public class TreeBase {
    public static boolean flag;

    protected final NodeTable tree;
    protected final int root;

    public TreeBase() {
        tree=new NodeTable();
        // The root is node 0 of the new table.
        root=tree.allocate();
    }

    public TreeBase(TreeBase original) {
        // The table's arrays are cloned, so the two trees change independently; the copy keeps the
        // same root number.
        tree=new NodeTable(original.tree);
        root=original.root;
    }

    public void clear() {
        // Re-allocating after the clear makes node 0 the root again, with no children or leaves,
        // so root stays valid.
        tree.clear();
        tree.allocate();
    }

    /**
     * The table of nodes. A node has a label, a data slot (the first child of an inner node, the value
     * of a leaf), a next sibling and the first of its leaves; -1 stands for no node.
     */
    public static final class NodeTable {
        protected int[] labels;
        protected int[] data;
        protected int[] nexts;
        protected int[] leaves;
        protected int size;

        public NodeTable() {
            // Starts with 64 nodes and doubles when full: 64, 128, 256, ...
            labels=new int[64];
            data=new int[64];
            nexts=new int[64];
            leaves=new int[64];
            size=0;
        }

        public NodeTable(NodeTable original) {
            labels=original.labels.clone();
            data=original.data.clone();
            nexts=original.nexts.clone();
            leaves=original.leaves.clone();
            size=original.size;
        }

        public void clear() {
            size=0;
        }

        /**
         * Allocates a node without children, leaves or siblings.
         */
        public int allocate() {
            // The four arrays are indexed by node and grow together. A caller must not keep a
            // reference to an old array across allocate.
            if (size==labels.length) {
                int capacity=size*2;
                labels=grow(labels,capacity);
                data=grow(data,capacity);
                nexts=grow(nexts,capacity);
                leaves=grow(leaves,capacity);
            }
            // The slots are reset because clear leaves old values in the arrays.
            int node=size++;
            labels[node]=0;
            data[node]=-1;
            nexts[node]=-1;
            leaves[node]=-1;
            return node;
        }

        protected static int[] grow(int[] array,int capacity) {
            int[] result=new int[capacity];
            System.arraycopy(array,0,result,0,array.length);
            return result;
        }

        public int getLabel(int node) {
            return labels[node];
        }

        public int getData(int node) {
            return data[node];
        }

        public void setData(int node,int value) {
            data[node]=value;
        }

        public int next(int node) {
            return nexts[node];
        }

        public int firstLeaf(int node) {
            return leaves[node];
        }

        /**
         * Returns the child of a node with the given label, or -1.
         */
        public int findChild(int node,int label) {
            // Children are in descending label order, so the search stops at the first label not
            // above the target. For children 9, 5, 2 and label 4, it stops at 2 and returns -1.
            int child=data[node];
            while (child!=-1 && labels[child]>label)
                child=nexts[child];
            return child!=-1 && labels[child]==label ? child : -1;
        }

        /**
         * Returns the child of a node with the given label, adding it where there is none.
         */
        public int addChild(int node,int label) {
            // The new child goes before the first child whose label is below it, which keeps the
            // order descending.
            int previous=-1;
            int child=data[node];
            while (child!=-1 && labels[child]>label) {
                previous=child;
                child=nexts[child];
            }
            if (child!=-1 && labels[child]==label)
                return child;
            int newChild=allocate();
            labels[newChild]=label;
            nexts[newChild]=child;
            if (previous==-1)
                data[node]=newChild;
            else
                nexts[previous]=newChild;
            return newChild;
        }

        /**
         * Adds a leaf to the leaves of a node.
         */
        public void link(int leaf,int node) {
            // The leaf's nexts slot links the leaf list, so a leaf may be in only one list. The
            // newest leaf comes first.
            nexts[leaf]=leaves[node];
            leaves[node]=leaf;
        }

        /**
         * Removes a leaf from the leaves of a node.
         */
        public void unlink(int leaf,int node) {
            int previous=-1;
            int current=leaves[node];
            while (current!=-1 && current!=leaf) {
                previous=current;
                current=nexts[current];
            }
            // A leaf not in the list leaves the list unchanged.
            if (current==-1)
                return;
            if (previous==-1)
                leaves[node]=nexts[current];
            else
                nexts[previous]=nexts[current];
            // Cleared so a removed leaf carries no stale link.
            nexts[current]=-1;
        }

        /**
         * Checks that a node about to be descended into exists.
         */
        public void retain(int node) {
            // Checks only that the node number is in range.
            if (node<0 || node>=size)
                throw new IllegalArgumentException(String.valueOf(node));
        }

        /**
         * Checks that a node whose leaves are about to be read exists.
         */
        public void release(int node) {
            // Checks only that the node number is in range.
            if (node<0 || node>=size)
                throw new IllegalArgumentException(String.valueOf(node));
        }
    }
}
