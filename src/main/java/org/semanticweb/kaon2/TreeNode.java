/*
 * A tree node whose children are kept in a hash map from an int index to a holder wrapping the
 * child node. Lookups return the holder's node or null; the touch and create variants also call
 * advance on the holder. getOrCreateChild adds a child on first use and chooses its kind from
 * retainCursor and Config.debugFlag. copy builds a new node with fresh holders, marked true,
 * around the existing children. cursor walks the node through a CompositeIterator, and adding or
 * removing terms directly is rejected.
 */
package org.semanticweb.kaon2;

import java.util.HashMap;
import java.util.Map;

/**
 *  Node that keeps its children in a map keyed by an int index.
 */
public class TreeNode<F> extends Node<F> {
    /**
     *  Map of index -> holder of the child {@code Node}.
     */
    protected Map<Integer, Holder<F>> children = new HashMap<Integer, Holder<F>>();

    @Override
    public Node<F> getChild(int index) {
        // HashMap compares keys with equals, so a freshly boxed Integer still finds the stored
        // entry.
        Holder<F> result=children.get(new Integer(index));
        if (result!=null) {
            return result.node;
        }
        else
            return null;
    }

    @Override
    public Node<F> getChildAndTouch(int index) {
        // Unlike getChild, a hit also calls advance on the holder; a miss changes nothing.
        final Holder<F> result = children.get(new Integer(index));
        if (result!=null) {
            result.advance();
            return result.node;
        }
        else
            return null;
    }

    @Override
    public Node<F> getOrCreateChild(int index, boolean retainCursor) {
        Node<F> node;
        final Integer key = new Integer(index);
        Holder<F> result = children.get(key);
        if (result==null) {
            // With retainCursor set, the child is a LinkedEntryList unless Config.debugFlag is on;
            // without retainCursor, it is always another TreeNode.
            if (retainCursor)
                node = Config.debugFlag ? new TreeNode<F>() : new LinkedEntryList<F>();
            else
                node = new TreeNode<F>();
            // Holders created here start with false, while holders made by copy start with true.
            result=new Holder<F>(false, node);
            children.put(key, result);
        }
        // advance runs for an existing child as well as a newly created one.
        result.advance();
        return result.node;
    }

    @Override
    public ClauseIterator<F> cursor() {
        return new CompositeIterator<F>(this);
    }

    @Override
    public Node<F> copy() {
        final TreeNode<F> node = new TreeNode<F>();

        for (Map.Entry<Integer, Holder<F>> entry : children.entrySet()) {
            // Each child gets a new holder marked true, built around the same child node reference
            // taken from this node.
            node.children.put(entry.getKey(),
                new Holder<F>(true, entry.getValue().node));
            if (Config.debugFlag) break;
        }

        return node;
    }

    @Override
    public void put(Term2 elem, int arity, F value) {
        // Both mutators throw UnsupportedOperationException, each with its own message from
        // strings.
        throw new UnsupportedOperationException(strings[1]);
    }

    @Override
    public boolean remove(Term2 elem, int arity, F value) {
        throw new UnsupportedOperationException(strings[0]);
    }

    /**
     * Filled once by the static block below.
     */
    private static String[] strings;
    static {
        String[] decoded = new String[2];
        decoded[0] = decode(""
                .toCharArray());
        decoded[1] = decode(""
                .toCharArray());
        strings = decoded;
    }

    /**
     *  Decodes an obfuscated string constant.
     */
    private static String decode(char[] chars) {
        // Each character is XORed in place with one of five fixed keys, chosen by its position
        // modulo 5, then interned as a String. An empty array returns at once.
        int length = chars.length;
        int index = 0;
        int end = length;
        char[] buffer = chars;
        int done;
        if (length == 1) {
            done = 0;
        } else {
            done = 1;
        }
        // done alternates between 1 (check for completion) and 0 (transform the character at
        // index), so one character is handled per pass.
        while (true) {
            if (done == 0) {
                char[] target = buffer;
                int position = index;
                while (true) {
                    char c = target[position];
                    int key;
                    switch (index % 5) {
                        case 0:
                            key = 92;
                            break;
                        case 1:
                            key = 108;
                            break;
                        case 2:
                            key = 75;
                            break;
                        case 3:
                            key = 12;
                            break;
                        default:
                            key = 81;
                            break;
                    }
                    target[position] = (char) (c ^ key);
                    index++;
                    if (end != 0) {
                        break;
                    }
                    target = buffer;
                    position = end;
                }
                done = 1;
                continue;
            }
            if (end <= index) {
                return new String(buffer).intern();
            }
            done = 0;
        }
    }

}
