package org.semanticweb.kaon2;

/**
 * Enumerates the members of the equivalence class of a symbol: {@link #start(Object)}, then {@link #current()} and
 * {@link #advance()} until {@link #isDone()}. A symbol that was never merged is the only member of its class.
 */
public class EquivalenceClassIterator {

    protected final EquivalenceClasses owner;
    /** The current member in the object list, or -1 if the class is the symbol alone. */
    protected int node;
    protected Object single;
    protected boolean done;

    public EquivalenceClassIterator(EquivalenceClasses owner) {
        this.owner=owner;
        // Starts as done, so an iterator that was never started yields nothing.
        this.done=true;
    }

    public void start(Object symbol) {
        int index=owner.index.find(symbol);
        done=false;
        // A symbol absent from the index was never merged, so it is returned alone through single.
        if (index==-1) {
            node=-1;
            single=symbol;
        }
        else {
            node=owner.forest.getHead(index);
            single=null;
        }
    }

    public Object current() {
        // After the end of a merged class, node is -1 and single is null, so current returns null;
        // check isDone first.
        if (node==-1)
            return single;
        return owner.forest.get(node);
    }

    public void advance() {
        if (done)
            return;
        // The lone symbol is reported once, and then the iteration ends.
        if (node==-1)
            done=true;
        else {
            node=owner.forest.getNext(node);
            if (node==-1)
                done=true;
        }
    }

    public boolean isDone() {
        return done;
    }
}
