package org.semanticweb.kaon2;

/**
 * A singly linked list of values, kept in the order they were added.
 */
public final class NodeList<F> {
    protected IterNode<F> head;
    protected IterNode<F> tail;

    public NodeList() {
    }

    /**
     * Creates a copy of the given list.
     */
    public NodeList(NodeList<F> original) {
        // Builds new list nodes in the same order; the values themselves are shared with the
        // original.
        for (IterNode<F> node=original.head;node!=null;node=node.next)
            add(node.value);
    }

    public void add(F value) {
        IterNode<F> node=new IterNode<F>(value,null);
        // An empty list has null head and tail, so the first node becomes both.
        if (tail==null)
            head=node;
        else
            tail.next=node;
        tail=node;
    }

    /**
     * Removes the first occurrence of a value and returns whether there was one.
     */
    public boolean remove(F value) {
        IterNode<F> previous=null;
        for (IterNode<F> node=head;node!=null;node=node.next) {
            // Matches by identity or equals, so a null value can be removed too.
            if (node.value==value || (node.value!=null && node.value.equals(value))) {
                if (previous==null)
                    head=node.next;
                else
                    previous.next=node.next;
                // Removing the last node moves tail back; removing the only node leaves head and
                // tail null.
                if (tail==node)
                    tail=previous;
                // Stops at the first match, so later duplicates stay in the list.
                return true;
            }
            previous=node;
        }
        return false;
    }

    public boolean isEmpty() {
        return head==null;
    }
}
